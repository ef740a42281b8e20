/*
 * Launch activity that runs the base YFY activity's onCreate, then fills a YfyChannelConfig with
 * channel name, game and app keys, and Hong Kong country, currency and language defaults. It
 * builds a YfyChannel from that config and initializes SdkApi with an empty listener array.
 */
package com.telravel.wings.yfyhk.common;

import android.os.Bundle;

import com.telravel.sdk.SdkApi;
import com.telravel.sdk.events.BaseEventListener;
import com.telravel.wings.sdkyfy.YfyChannel;
import com.telravel.wings.sdkyfy.YfyChannelConfig;
import com.telravel.wings.sdkyfy.YfyMainActivity;

public class MainActivity extends YfyMainActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YfyChannelConfig config = new YfyChannelConfig();
    	config.Name = "yfyhk";
    	config.GameCode = "YOUR_GAME_CODE";
    	config.AppKey = "YOUR_APP_KEY";
    	config.ClientSecret = "YOUR_CLIENT_SECRET";
    	config.DefaultCountry = "hk";
    	config.DefaultCurrency = "hkd";
    	config.DefaultLanguage = "zh-Hant";  //语言代码，参考文档
    	YfyChannel channel = new YfyChannel(this, config);
    	SdkApi.Init(this, channel, new BaseEventListener[0]);
	}
}
