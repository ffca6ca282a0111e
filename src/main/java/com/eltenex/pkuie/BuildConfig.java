package com.eltenex.pkuie;

/* 
 * Automatic generated. Do not modify! 
 */ 
public final class BuildConfig { 
 
	public final static boolean DEBUG = true; 
}
