/*
 * Shows a paged guide whose slide images Picasso downloads from URLs built from resource settings,
 * the device language and the configured slide height nearest the screen height. Guide type, slide
 * count and the size list are fixed once at class load. onCreate reads the first-start flag and
 * picks the size, then adds a full-screen background and the pager. The pager's adapter builds or
 * reuses page actors and starts each load. On mobile guides the first and last pages are
 * FirstSlide and LastSlide, and on STB guides they hold web images too. Recycled pages have their
 * loads cancelled.
 */
package tv.privara.frontstagesdk.help.guide;

import android.graphics.Bitmap;
import android.net.Uri;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.e;
import com.badlogic.gdx.k.a.l.a_2;
import com.squareup.picasso.RequestCreator;

import java.util.Locale;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.BitmapCache;
import tv.privara.frontstagesdk.util.DeviceBrandHelper;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.RectangleShape;
import tv.privara.frontstagesdk.widget.WebImage;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.pager.ActorPagerAdapter;
import tv.privara.frontstagesdk.widget.pager.HorizontalActorPager;

public class GuideScreen extends AbstractScreen {
    private static final String GUIDE_URL = TextHelper.getString(R.string.guide_url);
    private static final String GUIDE_APP = TextHelper.getString(R.string.guide_app);
    private static final String GUIDE_SLIDE_PREFIX = TextHelper.getString(R.string.guide_slide_prefix);
    private static final String GUIDE_SLIDE_SUFFIX = TextHelper.getString(R.string.guide_slide_suffix);
    private static final String GUIDE_MOBILE_TYPE = TextHelper.getString(R.string.guide_mobile_type);
    private static final String GUIDE_STB_TYPE = TextHelper.getString(R.string.guide_stb_type);
    private static final boolean GUIDE_HAS_STB = MiscHelper.getBoolean(R.bool.guide_has_stb);
    private static final int GUIDE_MOBILE_COUNT = MiscHelper.getInt(R.integer.guide_mobile_count);
    private static final int GUIDE_STB_COUNT = MiscHelper.getInt(R.integer.guide_stb_count);

    private static final boolean isSTB = TheApplication.isStb();
    private static final boolean STB_BY_BRANDS = MiscHelper.getBoolean(R.bool.stb_with_brands);
    

    /**
     * The STB type is used only when the device is an STB and the resources say an STB guide
     * exists; otherwise even an STB gets the mobile guide.
     */
    private static final String GUIDE_TYPE = (isSTB && GUIDE_HAS_STB) ? GUIDE_STB_TYPE : GUIDE_MOBILE_TYPE;
    /**
     * Compared against the chosen type string rather than taken from isSTB, so every STB branch
     * below follows the type actually selected.
     */
    private static final boolean IS_STB_GUIDE_TYPE = GUIDE_TYPE.equalsIgnoreCase(GUIDE_STB_TYPE);

    private static final int[] GUIDE_SLIDE_HEIGHTS = MiscHelper.getIntArray(IS_STB_GUIDE_TYPE ? R.array.guide_stb_sizes : R.array.guide_mobile_sizes);

    /**
     * Two pages are added for the opening and closing slides; for example, a mobile count of 5
     * gives 7 pages, indices 0 to 6.
     */
    private static final int SLIDE_COUNT = (IS_STB_GUIDE_TYPE ? GUIDE_STB_COUNT : GUIDE_MOBILE_COUNT) + 2;

    private static final String WEB_IMAGE_NAME = "web_image";

    private ImageActor mBackground;
    private HorizontalActorPager mTutoriaslScreens;

    private boolean mIsFirstLaunch = false;

    // SIZES
    private int mProperSlideSize = INVALID_SIZE;

    private static final String BACKGROUND_PREFIX = "guide_background_";
    private static final int INVALID_SIZE = -1;

    private static final int SPECIAL_SLIDE_COUNT = 2;

    public GuideScreen(GLListener glListener) {
        super(glListener);
    }

    /**
     * Finds the image a page should load into: the page itself when it is a WebImage, otherwise
     * the child named WEB_IMAGE_NAME when the page is an e, else null, in which case the adapter
     * makes a new WebImage.
     */
    private WebImage findWebImage(b_2 actor) {
        if (actor instanceof WebImage) {
            return (WebImage) actor;
        }
        
        if (actor instanceof com.badlogic.gdx.k.a.e) {
            return (WebImage)((com.badlogic.gdx.k.a.e) actor).findActor(WEB_IMAGE_NAME);
        }
        
        return null;
    }
    
    private static int getBackgroundDrawable(int size) {
        // Example: size 720 looks up "guide_background_720"; a result of 0 means no such drawable,
        // so the 1080 background is used instead.
        int drawableRes = BitmapCache.getDrawable(BACKGROUND_PREFIX + String.valueOf(size));
        
        if (drawableRes == 0) {
            drawableRes = R.drawable.guide_background_1080;
        }
            
        return drawableRes;
    }    

    public static ScreenConfigurator getConfigurator() {
        return new ScreenConfigurator();
    }

    private static String getGuideType() {
        // A known TV brand replaces the type path segment only for STB guides with brand-specific
        // guides enabled; an empty brand falls back to GUIDE_TYPE.
        if (IS_STB_GUIDE_TYPE && STB_BY_BRANDS) {
            String brand = DeviceBrandHelper.getKnownTVBrand();
            
            if (!TextHelper.isEmpty(brand)) {
                return brand;
            }
        }
        
        return GUIDE_TYPE;
    }

    // Picks the configured slide height closest to the given view height
    private static int getProperSize(int viewHeight) {
        if (GUIDE_SLIDE_HEIGHTS == null || GUIDE_SLIDE_HEIGHTS.length <= 0) {
            Log.e(Log.GL, "No valid sizes for guide");
            
            return INVALID_SIZE;
        }

        if (GUIDE_SLIDE_HEIGHTS.length == 1) {
            return GUIDE_SLIDE_HEIGHTS[0];
        }

        int properSizeIndex = 0;
        int minimalDiff = Math.abs(GUIDE_SLIDE_HEIGHTS[0] - viewHeight);

        for (int index = 1; index < GUIDE_SLIDE_HEIGHTS.length; index++) {
            int diff = Math.abs(GUIDE_SLIDE_HEIGHTS[index] - viewHeight);

            // Strict comparison keeps the earlier entry on ties: with sizes {720, 1080} and a
            // height of 900, both differ by 180, so 720 wins; a height of 1000 gives 280 against
            // 80 and picks 1080.
            if (diff < minimalDiff) {
                properSizeIndex = index;
                minimalDiff = diff;
            }
        }

        return GUIDE_SLIDE_HEIGHTS[properSizeIndex];
    }
    
    /**
     * Builds GUIDE_URL/GUIDE_APP/type/language/size/prefix+index+suffix. The index is the pager
     * position, so it counts the special pages too, and the language code of the default locale is
     * read again on every call.
     */
    private static String getUrlForSlide(int slideIndex, int size) {
        String locale = Locale.getDefault().getLanguage();
        String sizeStr = String.valueOf(size);

        String slideName = GUIDE_SLIDE_PREFIX + String.valueOf(slideIndex) + GUIDE_SLIDE_SUFFIX;

        return Uri.parse(GUIDE_URL).buildUpon().
                                         appendPath(GUIDE_APP).
                                         appendPath(getGuideType()).
                                         appendPath(locale).
                                         appendPath(sizeStr).
                                         appendPath(slideName).build().toString();
    }

    @Override
    protected ScreenConfigurator getScreenConfiguration() {
        // Assumes the screen was opened with this class's ScreenConfigurator; a configurator of
        // any other type makes the cast throw.
        return (ScreenConfigurator) super.getScreenConfiguration();
    }

    @Override
    public boolean keyDown(int keycode, int repeatCount) {
        // Keys that pass p.c are offered to the pager first and reach the base screen only when
        // the pager does not consume them.
        if (p.c(keycode)
                && GdxHelper.keyDown(mTutoriaslScreens, keycode, repeatCount))
            return true;

        return super.keyDown(keycode, repeatCount);
    }

    @Override
    public boolean keyUp(int keycode) {
        if (p.B(keycode)) {
            int active = mTutoriaslScreens.getActiveIndex();

            // On the first page this key moves to page 1 and on the last page it closes the
            // screen; on any other page it falls through to the base handler.
            if (active == 0) {
                mTutoriaslScreens.smoothScrollToIndex(1);

                return true;
            } else if (active == SLIDE_COUNT - 1) {
                close();

                return true;
            }
        } else if (keycode == 4) {
            // Keycode 4 closes the screen from any page without reaching the base handler.
            close();

            return true;
        }

        return super.keyUp(keycode);
    }

    @Override
    public void onCreate(GLIntent glIntent) {
        super.onCreate(glIntent);
        // Read before the adapter exists, because newly created special slides take their mode
        // from this flag.
        mIsFirstLaunch = getScreenConfiguration().isFirstStart();

        // Depends on getHeight() being valid here. The size drives both the background choice and
        // every slide URL; it is -1 when no sizes are configured, and that -1 then goes into the
        // background name and the URLs.
        mProperSlideSize = getProperSize(getHeight());

        mBackground = new ImageActor(null);

        mBackground.setDesiredSize(-1, -1);

        mBackground.setImageBitmap(
            BitmapCache.getBitmapFromResource(getBackgroundDrawable(mProperSlideSize), Bitmap.Config.RGB_565));
        mBackground.setScaleType(ImageActor.ScaleType.CENTER_CROP);
        // Added before the pager, so it comes first among the screen's children and lies beneath
        // the slides.
        addActor(mBackground);

        mTutoriaslScreens = new HorizontalActorPager(null);

        mTutoriaslScreens.setDesiredSize(-1, -1);

        mTutoriaslScreens.setAdapter(new ActorPagerAdapter() {
            @Override
            public b_2 getActor(final int position, b_2 recycleActor) {
                b_2 actor = recycleActor;
                
                // The first and the last pages are special slides
                boolean isSpecialSlide = (position == 0 || position == SLIDE_COUNT - SPECIAL_SLIDE_COUNT + 1);

                // The special test covers index 0 and SLIDE_COUNT - 2 + 1, which is the last
                // index, for example 7 - 2 + 1 = 6.
                if (isSpecialSlide && !IS_STB_GUIDE_TYPE) {
                    // A recycled actor at a special position is assumed to be a SpecialSlide. Only
                    // a newly built slide gets the callback and mode, and a reused one is returned
                    // unchanged without starting any image load.
                    SpecialSlide specialSlide = (SpecialSlide)actor;

                    if (specialSlide == null) {
                        specialSlide = (position == 0) ? new FirstSlide(null) : new LastSlide(null);

                        specialSlide.setDesiredSize(-1, -1);
                        specialSlide.setCallback(new SpecialSlide.SlideCallback() {
                            @Override
                            public void onNextClick() {
                                mTutoriaslScreens.smoothScrollToIndex(1);
                            }

                            @Override
                            public void onRepeatClick() {
                                mTutoriaslScreens.smoothScrollToIndex(0);
                            }

                            @Override
                            public void onCloseClick() {
                                close();
                            }
                        });
                        // Called after setCallback; for a false flag, setMode changes nothing
                        // because the slide already ran updateModeInternal in its constructor.
                        specialSlide.setMode(mIsFirstLaunch);
                    }
                    
                    return specialSlide;
                }

                else if (isSpecialSlide && IS_STB_GUIDE_TYPE) {
                    // STB special pages are a plain-colored rectangle under a WebImage named
                    // WEB_IMAGE_NAME, so findWebImage below locates it and the page then loads a
                    // URL like an ordinary page.
                    a_2 layout = (a_2) actor;

                    if (layout == null) {
                        layout = new a_2(null);

                        layout.setDesiredSize(-1, -1);
                        layout.setLayoutWithGravity(true);

                        RectangleShape wallpaper = new RectangleShape(null);
                        wallpaper.setDesiredSize(-1, -1);
                        wallpaper.setColor(com.badlogic.gdx.graphics.b_2.f);
                        layout.addActor(wallpaper);

                        WebImage webImage = new WebImage(WEB_IMAGE_NAME);
                        
                        webImage.setDesiredSize(-1, -1);
                        layout.addActor(webImage);
                    }
                    
                    actor = layout;
                }
                
                WebImage webImage = findWebImage(actor);

                // Ordinary pages with no usable recycled actor get a fresh full-size WebImage.
                if (webImage == null) {
                    webImage = new WebImage(null);
                    webImage.setDesiredSize(-1, -1);

                    actor = webImage;
                }

                String urlForSlide = getUrlForSlide(position, mProperSlideSize);
                
                Log.d(Log.GL, "urlForSlide = ", urlForSlide);
                
                RequestCreator picassoCreator = TheApplication.getPicasso().load(urlForSlide);
                // Fits the downloaded image inside the screen size, keeping its aspect ratio and
                // never enlarging it.
                picassoCreator.resize(GuideScreen.this.getWidth(), GuideScreen.this.getHeight());
                picassoCreator.centerInside();
                picassoCreator.onlyScaleDown();
                picassoCreator.into(webImage);

                return actor;
            }

            @Override
            public String getPageTitle(int position) {
                return "";
            }

            @Override
            public int getItemCount() {
                return SLIDE_COUNT;
            }
        });

        mTutoriaslScreens.setActorRecyclerListener(new AbsList.ActorRecyclerListener() {
            @Override
            public void onActorRecycled(AbsList parent, b_2 actor) {
                WebImage image = null;

                // Cancels any pending load for the image before recycling it, so a late download
                // cannot land in an actor that has been reused for another page.
                if ((image = findWebImage(actor)) != null) {
                    TheApplication.getPicasso().cancelRequest(image);
                    image.recylce();
                }
            }
        });

        addActor(mTutoriaslScreens);
    }

    @Override
    public void onDestroy() {
        // Reports whether this was a first-start guide before the base teardown runs.
        getGlListener().onHelpFinished(mIsFirstLaunch);
        super.onDestroy();
    }

    /**
     * Builder-style settings passed when the screen is opened; first start defaults to false.
     */
    public static class ScreenConfigurator implements tv.privara.frontstagesdk.AbstractScreen.ScreenConfigurator {
        private boolean mFirstStart;

        public boolean isFirstStart() {
            return mFirstStart;
        }

        public ScreenConfigurator setFirstStart(boolean firstStart) {
            mFirstStart = firstStart;
            
            return this;
        }
    }
}
