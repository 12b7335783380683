/*
 * Builds one process-wide Retrofit instance when the class is first loaded, with 59-second
 * connect, read and write timeouts and Gson conversion of bodies, and hands out API
 * implementations from it.
 */
package com.renrira.ssms.service;

import com.renrira.ssms.util.Util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceLoader {
	public static Retrofit retrofit;

	static OkHttpClient.Builder builder = new OkHttpClient.Builder();
	static {
		builder.connectTimeout(59, TimeUnit.SECONDS);
		builder.readTimeout(59, TimeUnit.SECONDS);
		builder.writeTimeout(59, TimeUnit.SECONDS);
		// Retrofit.Builder.baseUrl rejects a base URL whose path does not end in "/", and paths
		// like rest/parents_app/login resolve against it.
		retrofit = new Retrofit.Builder().baseUrl(Util.getBaseUrl())
				.client(builder.build()).addConverterFactory(GsonConverterFactory.create()).build();
	}

	/**
	 * Each call returns a new proxy over the shared Retrofit, as with
	 * createService(AppService.class).
	 */
	public static <X> X createService(Class<X> svcClass) {
		return retrofit.create(svcClass);
	}
}
