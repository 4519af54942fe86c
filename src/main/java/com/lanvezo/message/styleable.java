/*
 * Attribute-id arrays for custom view styles, in the form passed to obtainStyledAttributes. Each
 * element's position is the index used to read that attribute from the returned TypedArray. Arrays
 * mix R.attr ids with platform android.R.attr ids, and several reuse the same attributes.
 */
package com.lanvezo.message;

public final class styleable {

	/**
	 * Index 0 is sizeToFit, 1 is minTextSize and 2 is precision. For example, reading index 1 of
	 * the TypedArray yields minTextSize.
	 */
	public static final int[] AutofitTextView = { R.attr.sizeToFit, R.attr.minTextSize, R.attr.precision };
	/**
	 * Same single attribute as Voicetagview, so both read voiceviewstate at index 0.
	 */
	public static final int[] Customvoiceview = { R.attr.voiceviewstate };
	public static final int[] FontFamily = { R.attr.fontProviderAuthority, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout };
	/**
	 * Platform and R.attr versions of font, fontWeight and fontStyle sit side by side: indexes 0
	 * to 2 are android.R.attr, indexes 3 to 5 are R.attr.
	 */
	public static final int[] FontFamilyFont = { android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, R.attr.font, R.attr.fontWeight, R.attr.fontStyle };
	public static final int[] Gallery1 = { android.R.attr.galleryItemBackground };
	public static final int[] LabelView = { R.attr.text_size, R.attr.text_color };
	public static final int[] MSGService_ButtonView = { R.attr.RotationPadding, R.attr.itemViewName, R.attr.focused, R.attr.left, R.attr.right, R.attr.up, R.attr.down, R.attr.xSpacing };
	public static final int[] MSGService_CellLayout = { R.attr.heightLandGap, R.attr.heightPortGap, R.attr.widthLandGap, R.attr.widthPortGap, R.attr.frameHeight, R.attr.frameWidth, R.attr.scaleLand, R.attr.scalePort, R.attr.RotationPadding };
	public static final int[] MSGService_FocusView = { R.attr.RotationPadding, R.attr.focused };
	public static final int[] MSGService_ItemView = { R.attr.RotationPadding, R.attr.itemViewName, R.attr.focused };
	public static final int[] MSGService_PageLayout = { R.attr.rotatePadding, R.attr.Columns, R.attr.Rows, R.attr.styles };
	public static final int[] MSGService_ShortcutView = { R.attr.RotationPadding, R.attr.itemViewName, R.attr.focused, R.attr.shortcutSubIds, R.attr.left, R.attr.right, R.attr.up, R.attr.down, R.attr.xSpacing, R.attr.ySpacing };
	public static final int[] MSGService_TipView = { R.attr.RotationPadding, R.attr.itemViewName, R.attr.focused, R.attr.left, R.attr.right, R.attr.up, R.attr.down, R.attr.xSpacing, R.attr.tipItemViewLayout };
	public static final int[] MSGService_Workspace = { R.attr.workspacePadding, R.attr.defaultPage, R.attr.page_indicator };
	public static final int[] NavFillType = { R.attr.imeNavigationFocusFillStyle, R.attr.imeNavigationFocusClickNumber };
	public static final int[] ProgressWheel = { R.attr.pwTextColor, R.attr.pwTextSize, R.attr.pwBarLength, R.attr.pwBarWidth, R.attr.pwRimColor, R.attr.pwRimWidth, R.attr.pwSpinSpeed, R.attr.pwCircleColor, R.attr.pwContourColor, R.attr.pwContourSize };
	public static final int[] Rotate3dAnimation = { R.attr.fromDegrees, R.attr.toDegrees, R.attr.centerX, R.attr.centerY, R.attr.reverseDirection };
	public static final int[] T9KeyBoardUnit = { R.attr.internalMaxHeight };
	/**
	 * Holds one literal attribute id instead of a named reference; it is read at index 0.
	 */
	public static final int[] TogglePrefAttrs = { 16842900 };
	/**
	 * Empty, so a TypedArray obtained with it has length 0 and no readable index.
	 */
	public static final int[] VerticalPoster = {  };
	public static final int[] Voicetagview = { R.attr.voiceviewstate };

}
