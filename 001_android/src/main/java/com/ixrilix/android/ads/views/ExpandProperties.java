/*
 * Holds optional expand settings as nullable fields, with null meaning not set.
 */
package com.ixrilix.android.ads.views;

public class ExpandProperties {
	Integer offsetX = null;
	Integer height = null;
	Integer width = null;

	Boolean closeButtonHidden = null;

	Boolean lockOrientation = null;

	Runnable closeAction = null;
}
