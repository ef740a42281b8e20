package com.telravel.wings.yfysdk;

public final class R{
	private R(){}
}
