package com.peldenix.dmf.base;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.obdezo.nhlteam.BuildConfig;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.untils.IO;
import com.peldenix.dmf.untils.LocalyticsHelper;

/**
 * Values shared by the whole app. The defaults fit a 320 pixel wide screen at density 1.0, so
 * screens started without the splash work; init refines them.
 */
public class Const {

	/** Screen and layout sizes in pixels; the menu sizes match layout/menu.xml. */
	public static int screen_width = 320;
	/**
	 * These defaults are what init sets at density 1.0. At density 1.5, init makes this 75.
	 */
	public static int menu_header_height = 50;
	public static int menu_height = 300;
	public static int box_score_image_size = 30;
	public static int wallpaper_width = 80;
	public static int thumbs_video_padding_top = 4;
	public static int menu_video_width = 100;
	public static int menu_video_height = 90;
	public static int thumbs_video_width = 96;
	public static int thumbs_video_height = 60;

	/** Duration of the menu slide in milliseconds. */
	public static int menu_speed = 300;

	/** Set by the home feed when a newer version of the app exists. */
	public static String updateVersionMessage = null;
	public static String appName = "";
	public static String appVersion = BuildConfig.VERSION_NAME;
	/**
	 * Built from the team code until init rebuilds it from the app's name.
	 */
	public static String userAgent = BuildConfig.FLAVOR_team + "/" + appVersion + " (Android)";
	/**
	 * Null until init reads ANDROID_ID.
	 */
	public static String deviceid = null;

	/** Exactly one flag is true, by the team code of the build. */
	public static final boolean isBoston = "BOS".equals(BuildConfig.FLAVOR_team);
	public static final boolean isDucks = "ANA".equals(BuildConfig.FLAVOR_team);
	public static final boolean isDallas = "DAL".equals(BuildConfig.FLAVOR_team);
	public static final boolean isSabres = "BUF".equals(BuildConfig.FLAVOR_team);

	/** The team's own id in the feeds. */
	public static int actual_team = 6;

	/** Team ids of the feeds, with each team's logo, calendar box and colour (0xRRGGBB). */
	private static final int[] TEAM_IDS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 52, 53 };
	/**
	 * TEAM_LOGOS, TEAM_BOXES and TEAM_COLORS run parallel to TEAM_IDS: entry i belongs to
	 * TEAM_IDS[i], so all four must keep the same length and order. Ids 52 and 53 sit at index 30
	 * and 31.
	 */
	private static final int[] TEAM_LOGOS = { R.drawable.team_logo_njd, R.drawable.team_logo_nyi, R.drawable.team_logo_nyr, R.drawable.team_logo_phi,
			R.drawable.team_logo_pit, R.drawable.team_logo_bos, R.drawable.team_logo_buf, R.drawable.team_logo_mtl, R.drawable.team_logo_ott,
			R.drawable.team_logo_tor, R.drawable.team_logo_atl, R.drawable.team_logo_car, R.drawable.team_logo_fla, R.drawable.team_logo_tbl,
			R.drawable.team_logo_wsh, R.drawable.team_logo_chi, R.drawable.team_logo_det, R.drawable.team_logo_nsh, R.drawable.team_logo_stl,
			R.drawable.team_logo_cgy, R.drawable.team_logo_col, R.drawable.team_logo_edm, R.drawable.team_logo_van, R.drawable.team_logo_ana,
			R.drawable.team_logo_dal, R.drawable.team_logo_lak, R.drawable.team_logo_phx, R.drawable.team_logo_sjs, R.drawable.team_logo_cbj,
			R.drawable.team_logo_min, R.drawable.team_logo_wpg, R.drawable.team_logo_ari };
	private static final int[] TEAM_BOXES = { R.drawable.team_box_njd, R.drawable.team_box_nyi, R.drawable.team_box_nyr, R.drawable.team_box_phi,
			R.drawable.team_box_pit, R.drawable.team_box_bos, R.drawable.team_box_buf, R.drawable.team_box_mtl, R.drawable.team_box_ott,
			R.drawable.team_box_tor, R.drawable.team_box_atl, R.drawable.team_box_car, R.drawable.team_box_fla, R.drawable.team_box_tbl,
			R.drawable.team_box_wsh, R.drawable.team_box_chi, R.drawable.team_box_det, R.drawable.team_box_nsh, R.drawable.team_box_stl,
			R.drawable.team_box_cgy, R.drawable.team_box_col, R.drawable.team_box_edm, R.drawable.team_box_van, R.drawable.team_box_ana,
			R.drawable.team_box_dal, R.drawable.team_box_lak, R.drawable.team_box_phx, R.drawable.team_box_sjs, R.drawable.team_box_cbj,
			R.drawable.team_box_min, R.drawable.team_box_wpg, R.drawable.team_box_ari };
	/**
	 * For example, getTeamColor(6) returns TEAM_COLORS[5], which is 0xFFB81C.
	 */
	private static final int[] TEAM_COLORS = { 0xCE1126, 0x00539B, 0x0038A8, 0xF74902, 0xFCB514, 0xFFB81C, 0x002654, 0xAF1E2D, 0xC2912C,
			0x00205B, 0x5C88DA, 0xCC0000, 0xB9975B, 0x002868, 0x041E42, 0xCF0A2C, 0xE51937, 0xFFC72C, 0x002F87, 0xD2001C, 0x6F263D,
			0xFF4C00, 0x00843D, 0xF47A38, 0x006847, 0x111111, 0x8C2633, 0x006D75, 0x7A8C99, 0x154734, 0x004C97, 0xA6192E };
	/**
	 * Returned for any id that is not in TEAM_IDS.
	 */
	private static final int DEFAULT_TEAM_COLOR = 0x808080;

	/**
	 * Fills the sizes from the display, the app's name, the device id, the IO root and the
	 * analytics session. May be called again; keeps no reference to the context.
	 */
	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float density = metrics.density;
		// The full width in pixels, not scaled by density like the sizes below.
		screen_width = metrics.widthPixels;
		// The cast truncates: at density 1.33, 50 * 1.33 = 66.5 gives 66; at 1.5,
		// menu_video_height becomes 135.
		menu_header_height = (int) (50 * density);
		menu_height = (int) (300 * density);
		box_score_image_size = (int) (30 * density);
		wallpaper_width = (int) (80 * density);
		thumbs_video_padding_top = (int) (4 * density);
		menu_video_width = (int) (100 * density);
		menu_video_height = (int) (90 * density);
		thumbs_video_width = (int) (96 * density);
		thumbs_video_height = (int) (60 * density);

		appName = context.getString(R.string.app_name);
		// Replaces the team-code user agent, so requests sent before init carry the team code
		// instead.
		userAgent = appName + "/" + appVersion + " (Android)";
		deviceid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		IO.setRoot(context);
		// The analytics helper gets the application context, not the caller's.
		LocalyticsHelper.getInstance().init(context.getApplicationContext());
	}

	/**
	 * Linear search. Returns -1 for an id not listed, and the getters then fall back to their
	 * defaults.
	 */
	private static int teamIndex(int teamId) {
		for (int i = 0; i < TEAM_IDS.length; i++) {
			if (TEAM_IDS[i] == teamId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A PNG drawable of the team's logo; team_logo for an unknown id or 0.
	 */
	public static int getTeamLogo(int teamId) {
		int i = teamIndex(teamId);
		return i < 0 ? R.drawable.team_logo : TEAM_LOGOS[i];
	}

	/**
	 * A PNG drawable of the team for the calendar cell; team_logo for an unknown id or 0.
	 */
	public static int getTeamBox(int teamId) {
		int i = teamIndex(teamId);
		return i < 0 ? R.drawable.team_logo : TEAM_BOXES[i];
	}

	/**
	 * The team's colour as 0xRRGGBB, without alpha; grey for an unknown id.
	 */
	public static int getTeamColor(int teamId) {
		int i = teamIndex(teamId);
		return i < 0 ? DEFAULT_TEAM_COLOR : TEAM_COLORS[i];
	}
}
