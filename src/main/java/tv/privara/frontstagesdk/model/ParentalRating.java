/*
 * Defines parental rating levels as ages, where -1 marks no restriction; Member treats a negative
 * level as unlimited and otherwise compares levels numerically.
 */
package tv.privara.frontstagesdk.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Represents different parental rating levels for media.
 */
public class ParentalRating {

	/** DEFAULT */
	public static final int LEVEL_DEFAULT = -1;

	/** 6+ */
	public static final int LEVEL_6_PLUS = 6;

	/** 12+ */
	public static final int LEVEL_12_PLUS = 12;

	/** 16+ */
	public static final int LEVEL_16_PLUS = 16;

	/** 18+ */
	public static final int LEVEL_18_PLUS = 18;

	/**
	 * Lists every level in ascending order, with the default first.
	 */
	public static final Integer[] LEVELS = {
		LEVEL_DEFAULT,
		LEVEL_6_PLUS,
		LEVEL_12_PLUS,
		LEVEL_16_PLUS,
		LEVEL_18_PLUS,
	};

	@Retention(RetentionPolicy.SOURCE)
	public @interface LEVEL {}
}
