package com.peldenix.dmf.base;

import com.obdezo.nhlteam.BuildConfig;

/**
 * Settings of the team's web service. Feed URLs are
 * <DMF_BaseURL>content/<DMF_VersionKey>/<DMF_BrandCode>/<feed>, stats/<DMF_VersionKey>/... and
 * f5/<DMF_VersionKey>/<DMF_BrandCode>/...
 */
public class DmfWebServiceConfiguration {

	/** The team's code, also the name of the database file. */
	public static final String DMF_BrandCode = BuildConfig.FLAVOR_team;

	/** The API version path segment. */
	public static final String DMF_VersionKey = "v1";

	/**
	 * The service's base URL, ending with "/". The system property dmf.base.url sets it, and the
	 * start command and the tests point it at their stub server.
	 */
	public static String DMF_BaseURL = System.getProperty("dmf.base.url", "http://127.0.0.1:8080/");
}
