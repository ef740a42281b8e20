package com.solvalio.xzy.install_asset_pack;

public final class R {
   private R() {
   }
}
