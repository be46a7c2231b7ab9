/*
 * Decodes bitmaps from the app's drawable resources and keeps them in three static stores: a
 * byte-bounded LruCache keyed by resource, height and config, a map of soft references for plain
 * ARGB_8888 decodes, and a fixed array of spinner frames. When a decode fails, the getters fall
 * back to a placeholder bitmap, which is itself loaded through the soft-reference path. The class
 * also resolves drawable ids from names built at runtime with Resources.getIdentifier, which gives
 * 0 when no such drawable exists. All state is static and shared by every caller.
 */
package tv.privara.frontstagesdk.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.opengl.GLUtils;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.model.Household;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;

public class BitmapCache {
	// from app context as this is not related to any activity (and this class has static context)
	private static final int RES_CACHE_SIZE = new com.squareup.picasso.LruCache(TheApplication.getAppContext()).maxSize() / 2;

	/**
	 * Keyed by resource id, target height and config. Eviction is by total byte count, so a few
	 * large bitmaps can push out many small ones.
	 */
	private static LruCache<String, Bitmap> sResourceBitmapCache = new LruCache<String, Bitmap>(RES_CACHE_SIZE) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counting bytes here is what makes the cache limit a byte budget and not a number of
			// entries.
			return value.getByteCount();
		}
	};

	// height is -1 for bitmaps decoded without scaling
	private static String cacheKey(int resId, int height, Bitmap.Config config) {
		// For example, resource 42 at height 100 in ARGB_8888 gives "42:100:ARGB_8888". Unscaled
		// decodes use -1, so they never share a key with a scaled decode of the same resource.
		return resId + ":" + height + ":" + config;
	}

	public static final int SPINNER_FRAMES_COUNT = MiscHelper.getInt(R.integer.spinner_frame_count);
	// must be the same length as SPINNER_FRAMES_COUNT
	private static Bitmap[] sSpinnerFrames = new Bitmap[SPINNER_FRAMES_COUNT];

	// bitmaps from resources held by soft references
	private static HashMap<Integer, SoftReference<Bitmap>> sCachedBitmaps = new HashMap<Integer, SoftReference<Bitmap>>();

	/**
	 * Expects outWidth and outHeight to be already filled by a bounds-only decode, and returns a
	 * power of two. For example, with a 1000x800 image and a 200x200 request, the halves are
	 * 500x400. With 1 the loop continues because 500>200 and 400>200. With 2 it stops because
	 * 400/2 is not greater than 200. The result is 2, which gives a 500x400 decode.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width =  options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Double inSampleSize while both halved dimensions stay larger than the requested ones
			while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Draws a vertical gradient into an ALPHA_8 bitmap, so only the alpha channel survives. The
	 * top row is fully transparent and the bottom row is fully opaque.
	 */
	public static Bitmap createGradientBitmap(int width, int height) {
		Shader shader = new LinearGradient(0, 0, 0, height, 0x00000000, 0xFF000000, Shader.TileMode.CLAMP);
		Paint paint = new Paint();
		paint.setShader(shader);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
		Canvas c = new Canvas(bitmap);
		c.drawRect(new RectF(0, 0, width, height), paint);
		return bitmap;
	}

	/**
	 * This is a two-pass decode. The first pass reads only the dimensions, and the second decodes
	 * pixels at the subsampling computed from them.
	 */
	private static Bitmap decodeSampledBitmapFromResource(int resId, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final Resources resources = MiscHelper.getResources();
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, resId, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(resources, resId, options);
	}


	public static Bitmap getBitmapFromResource(int drawable) {
		return getBitmapFromResource(drawable, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap getBitmapFromResource(int drawable, Bitmap.Config config) {
		return getBitmapFromResource(drawable, config, true);
	}

	/**
	 * Looks up the unscaled entry for this config, and treats a recycled bitmap as a miss. On a
	 * failed decode it returns the placeholder, which is not stored under this key, so the next
	 * call tries the decode again. With cache false, a fresh bitmap is returned but not stored.
	 */
	public static Bitmap getBitmapFromResource(int drawable, Bitmap.Config config, boolean cache) {
		Bitmap bitmap = null;

		bitmap = sResourceBitmapCache.get(cacheKey(drawable, -1, config));

		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = tryDecodeResourceWithoutPremultiplied(drawable, config);
			if(bitmap != null) {
				if(cache) {
					sResourceBitmapCache.put(cacheKey(drawable, -1, config), bitmap);
				}
			}
			else {
				return getNoImageBitmap();
			}
		}

		return bitmap;
	}

	/**
	 * Keyed by id alone and always decoded as ARGB_8888. The garbage collector can clear these
	 * entries under memory pressure, and the next call then decodes the resource again. If a
	 * decode fails, the method retries once with the placeholder id. The id check below stops that
	 * recursion and returns null when even the placeholder cannot be decoded.
	 */
	public static Bitmap getCachedBitmapFromResource(int drawableId) {
		Bitmap bitmap = null;

		SoftReference<Bitmap> bitmapReference = sCachedBitmaps.get(drawableId);
		if (bitmapReference != null) {
			bitmap = bitmapReference.get();
		}

		if (bitmap == null) {
			bitmap = tryDecodeResourceWithoutPremultiplied(drawableId);
			if (bitmap != null) {
				sCachedBitmaps.put(drawableId, new SoftReference<Bitmap>(bitmap));
			}
			else {
				if (drawableId == R.drawable.no_image_res_error) {
					return null;
				}
				else {
					return getCachedBitmapFromResource(R.drawable.no_image_res_error);
				}
			}
		}

		return bitmap;
	}

	/**
	 * Returns the placeholder id when there is no user, the user has no currency, or no drawable
	 * matches the currency.
	 */
	public static int getCurrencyDrawable() {
		Household user = TheApplication.getAuthManager().getUser();
		if (user != null) {
			String currency = user.getCurrency();
			if (currency != null) {
				int result = getCurrencyDrawable(currency);
				if (result != 0) {
					return result;
				}
			}
		}
		return R.drawable.no_image_res_error;
	}

	public static int getCurrencyDrawable(String currencyCode) {
		if (currencyCode != null) {
			try {
				String packageName = TheApplication.getAppContext().getPackageName();
				// For example, "USD" looks up "currency_usd". getIdentifier returns 0 when no such
				// drawable exists, and the caller above treats 0 as "not found".
				return TheApplication.getAppContext().getResources().getIdentifier("currency_" + currencyCode.toLowerCase(), "drawable", packageName);
			}
			catch (Resources.NotFoundException e) {
				Log.e(Log.UTIL, "Currency code not found, code = ", currencyCode);
			}
		}
		return 0;
	}

	public static int getDrawable(String iconId) {
		// A null or empty id skips the lookup and yields 0.
		if (!TextUtils.isEmpty(iconId)) {
			try {
				String packageName = TheApplication.getAppContext().getPackageName();
				return TheApplication.getAppContext().getResources().getIdentifier(iconId, "drawable", packageName);
			}
			catch (Resources.NotFoundException e) {
				Log.e(Log.UTIL, "Drawable not found, id = ", iconId);
			}
		}
		return 0;
	}

	public static Bitmap getNoImageBitmap() {
		return getCachedBitmapFromResource(R.drawable.no_image_res_error);
	}

	public static int getPrLevelDrawable(int prLevelId) {
		// -1 means no level and yields 0. For example, level 3 looks up "pr_level_3".
		if(prLevelId != -1) {
			String packageName = TheApplication.getAppContext().getPackageName();
			int id = TheApplication.getAppContext().getResources().getIdentifier("pr_level_" + prLevelId, "drawable", packageName);
			return id;
		}
		return 0;
	}

	public static int getResCacheMaxSize() {
		return sResourceBitmapCache.maxSize();
	}

	public static int getResCacheSize() {
		return sResourceBitmapCache.size();
	}

	public static Bitmap getScaledBitmapFromResourceWithHeight(int resId, int dstHeight, Bitmap.Config config) {
		return getScaledBitmapFromResourceWithHeight(resId, dstHeight, config, true);
	}

	/**
	 * Scales while decoding. inDensity is set to the native height and inTargetDensity to
	 * dstHeight, so BitmapFactory scales by dstHeight divided by the native height. For example, a
	 * 300 px tall image with dstHeight 150 decodes at half size, and its width shrinks by the same
	 * ratio.
	 */
	public static Bitmap getScaledBitmapFromResourceWithHeight(int resId, int dstHeight, Bitmap.Config config, boolean cache) {
		Bitmap bitmap = null;

		bitmap = sResourceBitmapCache.get(cacheKey(resId, dstHeight, config));

		if (bitmap == null || bitmap.isRecycled()) {
			// a recycled bitmap must not be returned
			bitmap = null;
			Resources res = TheApplication.getAppContext().getResources();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resId, options);
			int nativeImageHeight = options.outHeight;
			// A height that is not positive means the bounds could not be read, so the method
			// skips decoding and returns the placeholder.
			if (nativeImageHeight > 0) {
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = config;
				options.inScaled = true;
				options.inDensity = nativeImageHeight;
				options.inTargetDensity = dstHeight;

				bitmap = BitmapFactory.decodeResource(res, resId, options);
			}

			if(bitmap == null) {
				return getNoImageBitmap();
			}
			else if (Build.VERSION.SDK_INT <= 16) {
				// on API 16 and below an ALPHA_8 bitmap may be rejected by GLUtils; fall back to ARGB_8888
				if(config.equals(Bitmap.Config.ALPHA_8)) {
					try {
						// GLUtils.getType throws IllegalArgumentException for a bitmap whose
						// format it cannot map to a GL type. The throw is used here as the test
						// for whether the ALPHA_8 result is usable.
						GLUtils.getType(bitmap);
					}
					catch (IllegalArgumentException e) {
						Log.w(Log.GL, "illegal bitmap type ; changing config to ARGB_8888");
						// Retries with ARGB_8888. The recursive call caches the result under the
						// ARGB_8888 key, and this call caches it under the requested key if caching is on.
						bitmap = getScaledBitmapFromResourceWithHeight(resId, dstHeight, Bitmap.Config.ARGB_8888);
						if (bitmap == null) {
							return getNoImageBitmap();
						}
					}
				}
			}

			// In the fallback case, the ARGB_8888 bitmap is stored under the requested ALPHA_8
			// key, so later lookups skip the probe.
			if(cache) {
				sResourceBitmapCache.put(cacheKey(resId, dstHeight, config), bitmap);
			}
		}

		return bitmap;
	}

	/**
	 * The index must be from 0 to SPINNER_FRAMES_COUNT-1, or the array access throws. Frame i
	 * comes from the resource named by the prefix plus i+1, so frame 0 uses prefix+"1". If that
	 * name resolves to nothing, the slot stays null and the next call tries again.
	 */
	public static Bitmap getSpinnerFrame(int index) {
		Bitmap bitmap = sSpinnerFrames[index];
		if (bitmap == null || bitmap.isRecycled()) {
			int resId = BitmapCache.getDrawable(TextHelper.getString(R.string.spinner_resource_prefix) + (index + 1));
			bitmap = BitmapCache.tryDecodeResourceWithoutPremultiplied(resId, Bitmap.Config.ALPHA_8);

			sSpinnerFrames[index] = bitmap;
		}
		return bitmap;
	}

	private static Bitmap tryDecodeResourceWithoutPremultiplied(int resId) {
		return tryDecodeResourceWithoutPremultiplied(resId, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Sets only the preferred config and returns null when the resource cannot be decoded.
	 */
	private static Bitmap tryDecodeResourceWithoutPremultiplied(int resId, Bitmap.Config config) {
		BitmapFactory.Options options = null;
		Bitmap bitmap = null;

		Resources res = TheApplication.getAppContext().getResources();
		options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		bitmap = BitmapFactory.decodeResource(res, resId, options);
		return bitmap;
	}
}
