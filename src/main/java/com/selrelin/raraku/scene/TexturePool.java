/*
 * Builds, loads and unloads the OpenGL fonts, textures and texture regions for the common, stage,
 * home and puzzle screens, and exposes them through static fields that other code reads directly.
 * Each screen has a build method that reads a texture pack asset or image, creates the backing
 * atlas and fills the region fields. A load and unload pair then hands that atlas to the engine's
 * texture manager, and most screens also have an is-loaded check. Build must run before load,
 * because load does nothing while the backing texture is still null. Atlas sizes come from
 * per-resolution size tables chosen by the camera's resolution, and init clears the backing
 * texture references so the next build calls create them again.
 */
package com.selrelin.raraku.scene;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.common.utils.StopWatchUtils;
import com.selrelin.raraku.RarakuUtils;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.CameraHelper;
import org.anddev.andengine.engine.camera.SelrelinCamera;
import org.anddev.andengine.engine.camera.Resolution;
import org.anddev.andengine.extension.texturepacker.opengl.texture.util.texturepacker.MoaibotTexturePack;
import org.anddev.andengine.extension.texturepacker.opengl.texture.util.texturepacker.MoaibotTexturePackLoader;
import org.anddev.andengine.extension.texturepacker.opengl.texture.util.texturepacker.MoaibotTextureRegionLibrary;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.ShadowFont;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.ITextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.region.MoaibotTextureRegion;
import org.anddev.andengine.opengl.texture.region.MoaibotTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class TexturePool {

	private static final String TAG = TexturePool.class.getSimpleName();
	/**
	 * Assigned by loadFont. Each call replaces them with new fonts on new atlases, because
	 * loadFont has no already-built check.
	 */
	public static ShadowFont FONT_SHADOW = null;
	public static Font FONT_TITLE = null;
	public static Font FONT = null;
	/**
	 * Backing textures: one per screen, plus the two background atlases. Null means not yet built;
	 * the build methods test these to skip rebuilding, and init sets all six back to null.
	 */
	private static ITexture TEXTURE_COMMON = null;
	private static ITexture TEXTURE_STAGE = null;
	private static BitmapTextureAtlas TEXTURE_STAGE_BG = null;
	private static ITexture TEXTURE_HOME = null;
	private static BuildableBitmapTextureAtlas TEXTURE_HOME_BG = null;
	private static ITexture TEXTURE_PUZZLE = null;
	/**
	 * Region fields stay null until their build method runs: stage regions are set by
	 * buildStageTexture and home ones by buildHomeTexture. Those from star to banner are set by
	 * buildCommonTexture, and the puzzle ones by buildPuzzleTexture. init does not reset any of
	 * them.
	 */
	public static TiledTextureRegion gemBg = null;
	public static TiledTextureRegion arrow = null;
	public static TiledTextureRegion treasure = null;
	public static TiledTextureRegion treasureDebris = null;
	public static MoaibotTextureRegion treasureDock = null;
	public static TiledTextureRegion gameButton = null;
	public static TiledTextureRegion gemDebris = null;
	public static MoaibotTextureRegion gemComplete = null;
	public static TiledTextureRegion gemDock = null;
	public static TiledTextureRegion explosion = null;
	public static MoaibotTextureRegion clock = null;
	public static MoaibotTextureRegion clockFace = null;
	public static MoaibotTextureRegion clockLine = null;
	public static MoaibotTextureRegion clockNum = null;
	public static TiledTextureRegion clockBg = null;
	public static MoaibotTextureRegion collectBg = null;
	public static TiledTextureRegion fireball = null;
	public static TiledTextureRegion rockfall = null;
	public static TiledTextureRegion snowball = null;
	public static TiledTextureRegion meteor = null;
	public static TiledTextureRegion tornado = null;
	public static TiledTextureRegion tsunami = null;
	public static TiledTextureRegion lightning = null;
	public static MoaibotTextureRegion bg = null;
	public static MoaibotTextureRegion stageTop = null;
	public static MoaibotTextureRegion stageBottom = null;
	public static TiledTextureRegion hint = null;
	public static MoaibotTextureRegion refreshBg = null;
	public static MoaibotTextureRegion comob = null;
	public static TiledTextureRegion comobNumber = null;
	public static MoaibotTextureRegion home = null;
	public static MoaibotTextureRegion title = null;
	public static MoaibotTextureRegion mapBottom = null;
	public static MoaibotTextureRegion mapTitle = null;
	public static TiledTextureRegion mapReel = null;
	public static MoaibotTextureRegion map = null;
	public static TiledTextureRegion mapMoai = null;
	public static MoaibotTextureRegion gemMarker = null;
	public static TiledTextureRegion spot = null;
	public static TiledTextureRegion moaicity = null;
	public static MoaibotTextureRegion sun = null;
	public static MoaibotTextureRegion homeTop = null;
	public static MoaibotTextureRegion homeBottom = null;
	public static MoaibotTextureRegion homeLeft = null;
	public static MoaibotTextureRegion homeRight = null;
	public static MoaibotTextureRegion dottedLine = null;
	/**
	 * Filled at indices 0 to 4 by buildHomeTexture; every slot stays null until then.
	 */
	public static MoaibotTextureRegion[] moaisLeft = new MoaibotTextureRegion[5];
	public static MoaibotTextureRegion[] moaisRight = new MoaibotTextureRegion[5];
	public static TiledTextureRegion wallpaperS = null;
	public static MoaibotTextureRegion lockAward = null;
	public static MoaibotTextureRegion lockMap = null;
	public static TiledTextureRegion other = null;
	public static TiledTextureRegion pocketChange = null;
	public static TiledTextureRegion voice = null;
	public static TiledTextureRegion newsBar = null;
	public static TiledTextureRegion star = null;
	public static TiledTextureRegion buttonGo = null;
	public static TiledTextureRegion button = null;
	public static MoaibotTextureRegion keyDock = null;
	public static TiledTextureRegion gem = null;
	public static TiledTextureRegion keyDebris = null;
	public static TiledTextureRegion dialogBg = null;
	public static MoaibotTextureRegion loadingBar = null;
	public static MoaibotTextureRegion loadingBarBg = null;
	public static MoaibotTextureRegion loadingSun = null;
	public static MoaibotTextureRegion mButtonArrow = null;
	public static MoaibotTextureRegion banner = null;
	public static MoaibotTextureRegion puzzleBg = null;
	public static MoaibotTextureRegion puzzleMapBg = null;
	public static TiledTextureRegion puzzleMap = null;
	public static MoaibotTextureRegion puzzleBgTop = null;
	public static MoaibotTextureRegion puzzleBgBottom = null;
	/**
	 * Each table holds one {width, height} pair per resolution row, in the order XLARGE, HDPI,
	 * MDPI, LDPI that findSuitableWidth and findSuitableHeight read. For example, PUZZLE_SIZE
	 * gives 2048 by 2048 on XLARGE and 1024 by 512 on LDPI.
	 */
	private static final int[][] HOME_BG_SIZE = { { 1024, 512 }, { 512, 256 },
			{ 256, 256 }, { 256, 128 } };
	private static final int[][] HOME_SIZE = { { 2048, 1024 }, { 2048, 1024 },
			{ 1024, 1024 }, { 1024, 512 } };
	private static final int[][] STAGE_SIZE = { { 2048, 1024 }, { 2048, 1024 },
			{ 1024, 1024 }, { 1024, 512 } };
	private static final int[][] PUZZLE_SIZE = { { 2048, 2048 }, { 2048, 1024 },
			{ 1024, 1024 }, { 1024, 512 } };
	private static final int[][] STAGE_BG_SIZE = { { 1024, 512 }, { 512, 256 },
			{ 256, 256 }, { 256, 128 } };
	private static final int[][] COMMON_SIZE = { { 2048, 1024 },
			{ 1024, 1024 }, { 1024, 512 }, { 512, 512 } };
	private static final int[][] FONT_SIZE = { { 1024, 512 },
			{ 1024, 256 }, { 512, 128 }, { 256, 128 } };

	public static final int NORMAL_GEN_ROW_INDEX = 0;
	public static final int UNCOLLECT_GEN_ROW_INDEX = 2;
	public static final int SPECIAL_GEN_ROW_INDEX = 3;
	public static final int ELEMENT_GEN_ROW_INDEX = 0;
	public static final int GEM_X_TILES = 2;
	public static final int GEM_Y_TILES = 2;
	public static final int MAP_X_TILES = 3;
	public static final int MAP_Y_TILES = 3;
	public static final int KEY_X_TILES = 3;
	public static final int KEY_Y_TILES = 3;

	/**
	 * Creates three font atlases of the same resolution-dependent size and builds a shadow font
	 * and two plain fonts on them. It then loads the atlases and registers the fonts with the
	 * engine. Any exception is logged and swallowed, so a failure partway leaves the later fonts
	 * at their previous value, which is null on first run.
	 */
	public static void loadFont(BaseGameActivity activity) {
		final StopWatchUtils sw = StopWatchUtils.init("FontTexturePool");

		try {
			// Filtering comes from getTextureOptions, which asks CameraHelper for the virtual
			// resolution, while the atlas size below comes from the camera's own resolution.
			final TextureOptions option = getTextureOptions(activity);

			sw.start("Font");
			// Example: with an HDPI camera, FONT_SIZE row 1 gives 1024 by 256 for each of the
			// three atlases.
			int fontTextureWidth = findSuitableWidth(activity, FONT_SIZE);
			int fontTextureHeight = findSuitableHeight(activity, FONT_SIZE);
			BitmapTextureAtlas shadowFontTexture = new BitmapTextureAtlas(
					fontTextureWidth, fontTextureHeight, option,
					new DebugTextureStateListener("Font1"));
			// Sizes are given in dip and converted to pixels, so FONT_SHADOW and FONT_TITLE share
			// 16 dip and FONT uses 12 dip.
			final float ftSize = RarakuUtils.dip2Px(activity, 16);
			// White text with a black shadow, using a font file read from the app's assets. A
			// missing asset throws here and skips the rest of the method.
			FONT_SHADOW = new ShadowFont(shadowFontTexture, Typeface.createFromAsset(
					activity.getAssets(), "font/bellb_0.ttf"), ftSize, true,
					Color.WHITE, 5, Color.BLACK);
			BitmapTextureAtlas titleFontTexture = new BitmapTextureAtlas(
					fontTextureWidth, fontTextureHeight, option,
					new DebugTextureStateListener("Font2"));
			final float ftSize2 = RarakuUtils.dip2Px(activity, 16);
			FONT_TITLE = new Font(titleFontTexture, Typeface.DEFAULT, ftSize2, true,
					Color.rgb(105, 57, 11));

			final BitmapTextureAtlas fontTexture = new BitmapTextureAtlas(
					fontTextureWidth, fontTextureHeight, option,
					new DebugTextureStateListener("Font3"));
			final float ftSize3 = RarakuUtils.dip2Px(activity, 12);
			FONT = new Font(fontTexture, Typeface.DEFAULT, ftSize3,
					true, Color.rgb(77, 91, 0));

			// The atlases go to the texture manager first, then the fonts that draw into them go
			// to the font manager.
			sw.start("Load1");
			activity.getEngine()
					.getTextureManager()
					.loadTextures(shadowFontTexture, titleFontTexture, fontTexture);
			sw.start("Load2");
			activity.getEngine()
					.getFontManager()
					.loadFonts(FONT_SHADOW, FONT_TITLE,
							FONT);
		} catch (final Exception e) {
			LogUtils.e(TAG, "", e);
		} finally {
			// Timing is printed in finally, so it is logged whether or not loading succeeded.
			sw.stopAndPrint(TAG);
		}
	}

	public static void printFontPool() {
	}

	public static void buildCommonTexture(BaseGameActivity activity) {
		// Returns early when the common pack is already built; init clears this reference so the
		// pack can be rebuilt.
		if (TEXTURE_COMMON != null) {
			LogUtils.d(TAG, "buildCommonTexture but exist");
			return;
		}
		final StopWatchUtils sw = StopWatchUtils.init("CommonTexturePool");

		try {
			sw.start("Texture");

			final MoaibotTexturePackLoader texturePackLoader = new MoaibotTexturePackLoader(
					activity);
			// The pack description is read from the common.xml asset. Its texture becomes the
			// common atlas, and its library maps ids to regions.
			final MoaibotTexturePack texturePack = texturePackLoader
					.loadFromAsset(activity, "common.xml");
			// Assigned before the region lookups. If a lookup then throws, the texture already
			// counts as built, so later calls return early and the remaining region fields stay
			// unset.
			TEXTURE_COMMON = texturePack.getTexture();
			final MoaibotTextureRegionLibrary libs = texturePack
					.getTextureRegionLibrary();

			// getTiled splits a packed region by the given tile counts; get returns it as one
			// untiled region.
			star = libs.getTiled(CommonIds.STARS_ID, 1, 1);
			buttonGo = libs.getTiled(CommonIds.BUTTON_GO_BG_ID, 4, 1);
			button = libs.getTiled(CommonIds.BUTTON_ID, 2, 1);
			dialogBg = libs.getTiled(CommonIds.CON_BG_ID, 3, 3);
			keyDock = libs.get(CommonIds.KEY_HIDE_ID);
			gem = libs.getTiled(CommonIds.GEM_ID, 9, 5);
			keyDebris = libs.getTiled(CommonIds.KEY_GEM_ID, 4, 8);

			loadingBar = libs.get(CommonIds.LOADING_BAR_ID);
			loadingBarBg = libs.get(CommonIds.LOADING_BAR_BG_ID);
			loadingSun = libs.get(CommonIds.LOADING_SUN_ID);
			mButtonArrow = libs.get(CommonIds.BUTTON_GO_ID);

			banner = libs.get(CommonIds.BANNER_JPG_ID);
		} catch (final Exception e) {
			LogUtils.e(TAG, "", e);
		} finally {
			sw.stopAndPrint(TAG);
		}
	}

	/**
	 * Does nothing until buildCommonTexture has set the texture.
	 */
	public static void loadCommonTexture(Engine engine) {
		if (TEXTURE_COMMON != null) {
			engine.getTextureManager().loadTexture(TEXTURE_COMMON);
		}
	}

	public static void unloadCommonTexture(Engine engine) {
		if (TEXTURE_COMMON != null) {
			engine.getTextureManager().unloadTextures(TEXTURE_COMMON);
		}
	}

	/**
	 * Synchronized on the class, so two threads cannot both find TEXTURE_STAGE null and build it
	 * twice; no other build method here is synchronized. The pack and the background atlas are
	 * checked and built independently of each other.
	 */
	public static synchronized void buildStageTexture(
			BaseGameActivity activity) {
		StopWatchUtils sw = StopWatchUtils.init("StageTexturePool");

		if (TEXTURE_STAGE == null) {
			try {
				sw.start("Texture");

				final MoaibotTexturePackLoader texturePackLoader1 = new MoaibotTexturePackLoader(
						activity);
				final MoaibotTexturePack texturePack1 = texturePackLoader1
						.loadFromAsset(activity, "stage.xml");
				TEXTURE_STAGE = texturePack1.getTexture();
				final MoaibotTextureRegionLibrary libs = texturePack1
						.getTextureRegionLibrary();

				// Lookups run in order, so an id that stage.xml lacks throws and stops the
				// remaining assignments, which the catch only logs.
				gemBg = libs.getTiled(StageIds.GEM_BG_ID, 1, 8);
				arrow = libs.getTiled(StageIds.ARROW_ID, 1, 1);
				treasure = libs.getTiled(StageIds.MAP1_DEBRIS_S_ID, 3, 3);
				treasureDebris = libs.getTiled(StageIds.MAP1_DEBRIS_M_ID, 3, 3);
				treasureDock = libs.get(StageIds.GAME_BG_ID);
				gameButton = libs.getTiled(StageIds.GAME_BTN_ID, 2, 1);
				gemDebris = libs.getTiled(StageIds.GEM_DEBRIS_ID, 4, 8);
				gemDock = libs.getTiled(StageIds.GEM_DOCK_ID, 2, 2);
				explosion = libs.getTiled(StageIds.EXPLOSION_ID, 4, 4);
				clock = libs.get(StageIds.CLOCK_ID);
				clockFace = libs.get(StageIds.CLOCK_FACE_ID);
				clockLine = libs.get(StageIds.CLOCK_LINE_ID);
				clockNum = libs.get(StageIds.CLOCK_NUM_ID);
				clockBg = libs.getTiled(StageIds.CLOCK_BG_ID, 2, 1);
				collectBg = libs.get(StageIds.COLLECT_BG_ID);
				stageTop = libs.get(StageIds.HOME_TOP_ID);
				stageBottom = libs.get(StageIds.BOTTOM_ID);
				hint = libs.getTiled(StageIds.HINT_JPG_ID, 8, 1);
				rockfall = libs.getTiled(StageIds.S_ROCK01_ID, 1, 1);
				fireball = libs.getTiled(StageIds.S_FIRE_ID, 1, 2);
				snowball = libs.getTiled(StageIds.S_SNOW_ID, 1, 1);
				meteor = libs.getTiled(StageIds.S_STAR_ID, 1, 1);
				tornado = libs.getTiled(StageIds.S_TORNADO_ID, 4, 1);
				tsunami = libs.getTiled(StageIds.S_SEA_ID, 3, 1);
				lightning = libs.getTiled(StageIds.S_LIGHTNING_ID, 1, 1);
				refreshBg = libs.get(StageIds.UPDATE_BG_ID);
				comob = libs.get(StageIds.COMOB_ID);
				comobNumber = libs.getTiled(StageIds.COMOB_NB_ID, 10, 1);
				// Must follow the gemDebris lookup. It cuts a plain region from the stage texture
				// at gemDebris's position and size, covering the whole tiled area as a single
				// region.
				gemComplete = MoaibotTextureRegionFactory.extractFromTexture(
						TEXTURE_STAGE, gemDebris.getTexturePositionX(),
						gemDebris.getTexturePositionY(), gemDebris.getWidth(),
						gemDebris.getHeight());
			} catch (final Exception e) {
				LogUtils.e(TAG, "", e);
			} finally {
				sw.stopAndPrint(TAG);
			}
		} else {
			LogUtils.d(TAG, "buildStageTexture but exist");
		}

		// Checked separately from TEXTURE_STAGE, so a background that is missing after init or a
		// failed build is recreated even when the pack already exists.
		if (TEXTURE_STAGE_BG == null) {
			// A new stopwatch times the background separately from the pack.
			sw = StopWatchUtils.init("StageBgTexturePool");

			try {
				sw.start("Texture");

				// NEAREST filtering is fixed here, unlike the fonts, whose options depend on
				// resolution.
				final TextureOptions option = TextureOptions.NEAREST;
				int bgTextureWidth = findSuitableWidth(activity, STAGE_BG_SIZE);
				int bgTextureHeight = findSuitableHeight(activity,
						STAGE_BG_SIZE);
				TEXTURE_STAGE_BG = new BitmapTextureAtlas(bgTextureWidth,
						bgTextureHeight, option, new DebugTextureStateListener(
								"StageBg"));
				// The engine camera must be a SelrelinCamera. A failed cast is caught and logged
				// like any other build error.
				Resolution res = ((SelrelinCamera) activity.getEngine()
						.getCamera()).getResolution();
				// Only XLARGE and HDPI get a background image. On other resolutions the atlas is
				// created empty, and bg keeps whatever it held before, which is null on first run.
				if (res == Resolution.XLARGE || res == Resolution.HDPI) {
					// Math.random() is below 1, so index runs from 0 to 7. A draw of 0.53 gives
					// 4.24, which is cast to 4 and loads game_bg04.jpg at the atlas origin.
					final int index = (int) (Math.random() * 8);
					bg = MoaibotTextureRegionFactory.createFromAsset(
							TEXTURE_STAGE_BG, activity, "game_bg0" + index
									+ ".jpg", 0, 0);
				}
			} catch (final Exception e) {
				LogUtils.e(TAG, "", e);
			} finally {
				sw.stopAndPrint(TAG);
			}
		} else {
			LogUtils.d(TAG, "buildStageTexture bg but exist");
		}
	}

	/**
	 * Loads only when both stage textures exist. If either is null, nothing is loaded, not even
	 * the other one.
	 */
	public static void loadStageTexture(Engine engine) {
		if (TEXTURE_STAGE != null && TEXTURE_STAGE_BG != null) {
			engine.getTextureManager().loadTextures(TEXTURE_STAGE,
					TEXTURE_STAGE_BG);
		}
	}

	/**
	 * Follows the same both-or-nothing rule as loading.
	 */
	public static void unloadStageTexture(Engine engine) {
		if (TEXTURE_STAGE != null && TEXTURE_STAGE_BG != null) {
			engine.getTextureManager().unloadTextures(TEXTURE_STAGE,
					TEXTURE_STAGE_BG);
		}
	}

	/**
	 * True only when both stage textures exist and both report being on the hardware.
	 */
	public static boolean isStageTextureLoaded() {
		return TEXTURE_STAGE != null && TEXTURE_STAGE_BG != null
				&& TEXTURE_STAGE.isLoadedToHardware()
				&& TEXTURE_STAGE_BG.isLoadedToHardware();
	}

	/**
	 * Builds the home pack only once, like the stage. The background atlas, however, is recreated
	 * on every call, replacing TEXTURE_HOME_BG and home each time.
	 */
	public static void buildHomeTexture(BaseGameActivity activity) {
		StopWatchUtils sw = StopWatchUtils.init("HomeTexturePool");

		if (TEXTURE_HOME == null) {
			try {
				sw.start("Texture");

				final MoaibotTexturePackLoader texturePackLoader = new MoaibotTexturePackLoader(
						activity);
				final MoaibotTexturePack texturePack = texturePackLoader
						.loadFromAsset(activity, "home.xml");
				// Set before the lookups, so a lookup that throws leaves the later home regions
				// unset, and later calls skip the pack.
				TEXTURE_HOME = texturePack.getTexture();
				final MoaibotTextureRegionLibrary libs = texturePack
						.getTextureRegionLibrary();

				mapBottom = libs.get(HomeIds.MAP_BOTTOM_ID);
				mapTitle = libs.get(HomeIds.MAP_TITLE_ID);
				mapReel = libs.getTiled(HomeIds.MAP_REEL_ID, 2, 1);
				gemMarker = libs.get(HomeIds.GEM_MARKER2_ID);
				spot = libs.getTiled(HomeIds.SPOT_ID, 1, 6);
				moaicity = libs.getTiled(HomeIds.MOAICITY_ID, 2, 1);
				sun = libs.get(HomeIds.SUN_ID);
				homeTop = libs.get(HomeIds.HOME_TOP_ID);
				homeBottom = libs.get(HomeIds.HOME_BOTTOM_ID);
				homeLeft = libs.get(HomeIds.HOME_LEFT_ID);
				homeRight = libs.get(HomeIds.HOME_RIGHT_ID);
				if (RarakuUtils.isChineseLocale(activity)) {
					title = libs.get(HomeIds.TITLE_TW_ID);
				} else {
					title = libs.get(HomeIds.TITLE_ID);
				}
				
				title = libs.get(HomeIds.TITLE_ID);
				
				lockAward = libs.get(HomeIds.LOCK_01_ID);
				lockMap = libs.get(HomeIds.LOCK_02_ID);
				dottedLine = libs.get(HomeIds.DOTTED_LINE_ID);
				mapMoai = libs.getTiled(HomeIds.MAP_MOAI_ID, 3, 1);
				wallpaperS = libs.getTiled(HomeIds.WALLPAPER_S_ID, 8, 1);
				other = libs.getTiled(HomeIds.OPTION_ID, 1, 1);
				pocketChange = libs.getTiled(HomeIds.ICON_POCKET_CHANGE_ID, 1, 1);
				voice = libs.getTiled(HomeIds.VOICE_ID, 4, 1);
				map = libs.get(HomeIds.MAP_ID);
				newsBar = libs.getTiled(HomeIds.NEWS_BAR_ID, 3, 3);
				moaisLeft[0] = libs.get(HomeIds.MOAI_LEFT_1_ID);
				moaisLeft[1] = libs.get(HomeIds.MOAI_LEFT_2_ID);
				moaisLeft[2] = libs.get(HomeIds.MOAI_LEFT_3_ID);
				moaisLeft[3] = libs.get(HomeIds.MOAI_LEFT_4_ID);
				moaisLeft[4] = libs.get(HomeIds.MOAI_LEFT_5_ID);
				moaisRight[0] = libs.get(HomeIds.MOAI_RIGHT_1_ID);
				moaisRight[1] = libs.get(HomeIds.MOAI_RIGHT_2_ID);
				moaisRight[2] = libs.get(HomeIds.MOAI_RIGHT_3_ID);
				moaisRight[3] = libs.get(HomeIds.MOAI_RIGHT_4_ID);
				moaisRight[4] = libs.get(HomeIds.MOAI_RIGHT_5_ID);
			} catch (final Exception e) {
				LogUtils.e(TAG, "", e);
			} finally {
				sw.stopAndPrint(TAG);
			}
		} else {
			LogUtils.d(TAG, "buildHomeTexture but exist");
		}

		// The background part has no already-built check and runs even when the pack part was
		// skipped or failed.
		sw = StopWatchUtils.init("HomeBgTexturePool");

		try {
			sw.start("Texture");

			final TextureOptions option = TextureOptions.NEAREST;
			int bgTextureWidth = findSuitableWidth(activity, HOME_BG_SIZE);
			int bgTextureHeight = findSuitableHeight(activity, HOME_BG_SIZE);
			// A buildable atlas: the image is first added as a source and is placed only when
			// build runs. So build must come after every createFromAsset on it.
			TEXTURE_HOME_BG = new BuildableBitmapTextureAtlas(bgTextureWidth,
					bgTextureHeight, option, new DebugTextureStateListener(
							"HomeBg"));
			home = MoaibotTextureRegionFactory.createFromAsset(TEXTURE_HOME_BG,
					activity, "home.jpg");
			// BlackPawnTextureBuilder packs the added sources into the atlas. An exception from
			// build is logged by the catch below, and the atlas is still dumped in finally.
			TEXTURE_HOME_BG.build(new BlackPawnTextureBuilder<IBitmapTextureAtlasSource>(
					1));
		} catch (final Exception e) {
			LogUtils.e(TAG, "", e);
		} finally {
			// Runs even after a failure, as long as the atlas object was created, so its layout is
			// still logged.
			if (TEXTURE_HOME_BG != null) {
				// Log the atlas dump in chunks of 4000 characters
				String log = TEXTURE_HOME_BG.printTextureAtlas();
				int index = 0;
				int total = log.length();
				// Example: a 9000-character dump is logged as three lines covering 0 to 4000, 4000
				// to 8000 and 8000 to 9000. Math.min keeps the last substring within range.
				while (index < total) {
					LogUtils.d(
							TAG,
							log.substring(index,
									Math.min(index + 4000, total)));
					index += 4000;
				}
			}
			sw.stopAndPrint(TAG);
		}
	}

	/**
	 * Both home textures must exist; otherwise nothing is loaded.
	 */
	public static void loadHomeTexture(Engine engine) {
		if (TEXTURE_HOME != null && TEXTURE_HOME_BG != null) {
			engine.getTextureManager().loadTextures(TEXTURE_HOME,
					TEXTURE_HOME_BG);
		}
	}

	public static void unloadHomeTexture(Engine engine) {
		if (TEXTURE_HOME != null && TEXTURE_HOME_BG != null) {
			engine.getTextureManager().unloadTextures(TEXTURE_HOME,
					TEXTURE_HOME_BG);
		}
	}

	/**
	 * Mirrors isStageTextureLoaded for the two home textures.
	 */
	public static boolean isHomeTextureLoaded() {
		return TEXTURE_HOME != null && TEXTURE_HOME_BG != null
				&& TEXTURE_HOME.isLoadedToHardware()
				&& TEXTURE_HOME_BG.isLoadedToHardware();
	}

	/**
	 * Has the same shape as buildCommonTexture: it returns early when the pack is built, and
	 * otherwise reads puzzle.xml and fills the puzzle regions.
	 */
	public static void buildPuzzleTexture(BaseGameActivity activity) {
		if (TEXTURE_PUZZLE != null) {
			LogUtils.d(TAG, "buildPuzzleTexture but exist");
			return;
		}
		final StopWatchUtils sw = StopWatchUtils.init("PuzzleTexturePool");

		try {
			sw.start("Texture");

			final MoaibotTexturePackLoader texturePackLoader = new MoaibotTexturePackLoader(
					activity);
			final MoaibotTexturePack texturePack = texturePackLoader
					.loadFromAsset(activity, "puzzle.xml");
			// As with the other packs, this is set before the lookups, so a failing lookup still
			// marks the pack as built.
			TEXTURE_PUZZLE = texturePack.getTexture();
			final MoaibotTextureRegionLibrary libs = texturePack
					.getTextureRegionLibrary();

			
			puzzleBg =libs.get(PuzzleIds.JIGSAW_BG_JPG_ID);
			puzzleMapBg = libs.get(PuzzleIds.MAP_ID);
			puzzleMap = libs.getTiled(PuzzleIds.MAP1_DEBRIS_ID, 3, 3);
			puzzleBgTop = libs.get(PuzzleIds.HOME_TOP_ID);
			puzzleBgBottom= libs.get(PuzzleIds.BOTTOM_ID);
			
		} catch (final Exception e) {
			LogUtils.e(TAG, "", e);
		} finally {
			sw.stopAndPrint(TAG);
		}
	}

	public static void loadPuzzleTexture(Engine engine) {
		if (TEXTURE_PUZZLE != null) {
			engine.getTextureManager().loadTextures(TEXTURE_PUZZLE);
		}
	}

	public static void unloadPuzzleTexture(Engine engine) {
		if (TEXTURE_PUZZLE != null) {
			engine.getTextureManager().unloadTextures(TEXTURE_PUZZLE);
		}
	}

	/**
	 * False before the puzzle pack is built; otherwise returns whatever the texture reports.
	 */
	public static boolean isPuzzleTextureLoaded() {
		return TEXTURE_PUZZLE == null ? false : TEXTURE_PUZZLE
				.isLoadedToHardware();
	}

	/**
	 * Resolutions outside the four listed cases fall back to the MDPI row. The engine camera must
	 * be a SelrelinCamera, or the cast throws.
	 */
	private static int findSuitableWidth(BaseGameActivity activity,
			int[][] size) {
		Resolution res = ((SelrelinCamera) activity.getEngine().getCamera())
				.getResolution();
		int width = 0;
		// Rows follow the order of the size tables (0 XLARGE, 1 HDPI, 2 MDPI, 3 LDPI), and column
		// 0 is the width. For example, STAGE_SIZE on LDPI gives 1024.
		switch (res) {
		case XLARGE:
			width = size[0][0];
			break;
		case HDPI:
			width = size[1][0];
			break;
		case MDPI:
			width = size[2][0];
			break;
		case LDPI:
			width = size[3][0];
			break;
		default:
			width = size[2][0];
			break;
		}
		return width;
	}

	/**
	 * Uses the same resolution-to-row mapping as findSuitableWidth but reads column 1. An unlisted
	 * resolution also falls back to the MDPI row, and the camera must be a SelrelinCamera. For
	 * example, STAGE_SIZE on LDPI gives 512.
	 */
	private static int findSuitableHeight(BaseGameActivity activity,
			int[][] size) {
		Resolution res = ((SelrelinCamera) activity.getEngine().getCamera())
				.getResolution();
		int height = 0;
		switch (res) {
		case XLARGE:
			height = size[0][1];
			break;
		case HDPI:
			height = size[1][1];
			break;
		case MDPI:
			height = size[2][1];
			break;
		case LDPI:
			height = size[3][1];
			break;
		default:
			height = size[2][1];
			break;
		}
		return height;
	}

	/**
	 * Used only by loadFont. XLARGE and HDPI get bilinear filtering with premultiplied alpha, and
	 * every other resolution, including unlisted ones, gets DEFAULT. The resolution comes from
	 * CameraHelper, a different source from the camera resolution used for the sizes.
	 */
	private static TextureOptions getTextureOptions(Context context) {
		Resolution res = CameraHelper.findVirtualResolution(context);
		if (res == Resolution.XLARGE) {
			return TextureOptions.BILINEAR_PREMULTIPLYALPHA;
		} else if (res == Resolution.HDPI) {
			return TextureOptions.BILINEAR_PREMULTIPLYALPHA;
		} else if (res == Resolution.MDPI) {
			return TextureOptions.DEFAULT;
		} else if (res == Resolution.LDPI) {
			return TextureOptions.DEFAULT;
		} else {
			return TextureOptions.DEFAULT;
		}
	}

	/**
	 * Attached to the atlases created in this class. It logs load, unload and source load failures
	 * under the given name, so log lines show which atlas they belong to. Textures from the pack
	 * loaders are not given one here.
	 */
	public static class DebugTextureStateListener implements
			ITextureAtlas.ITextureAtlasStateListener<IBitmapTextureAtlasSource> {
		private final String mTextureName;

		public DebugTextureStateListener(final String pTextureName) {
			this.mTextureName = pTextureName;
		}

		@Override
		public void onLoadedToHardware(ITexture pTexture) {
			LogUtils.d(TAG, "Texture loaded: %1$s", this.mTextureName);
		}

		@Override
		public void onUnloadedFromHardware(ITexture pTexture) {
			LogUtils.d(TAG, "Texture unloaded: %1$s", this.mTextureName);
		}

		@Override
		public void onTextureAtlasSourceLoadExeption(
				ITextureAtlas<IBitmapTextureAtlasSource> pTextureAtlas,
				IBitmapTextureAtlasSource pTextureAtlasSource,
				Throwable pThrowable) {
			// The atlas name is passed as a format argument for the message, alongside the
			// throwable.
			LogUtils.e(TAG, "Exception loading TextureSource. Texture: %1$s",
					pThrowable, new Object[] { this.mTextureName });
		}
	}

	/**
	 * Only sets the six backing texture references to null. It does not unload them from the
	 * engine or clear the fonts and region fields, so afterwards each build method builds its
	 * textures again and reassigns its regions.
	 */
	public static void init() {
		TEXTURE_COMMON = null;
		TEXTURE_STAGE = null;
		TEXTURE_STAGE_BG = null;
		TEXTURE_HOME = null;
		TEXTURE_HOME_BG = null;
		TEXTURE_PUZZLE = null;
	}
}
