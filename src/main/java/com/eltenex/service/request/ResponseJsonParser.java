package com.eltenex.service.request;

public class ResponseJsonParser {
	
	/**
	 * Stays null unless a subclass assigns it; this class never sets it.
	 */
	protected URL mUrl;
}
