/*
 * In-memory Archaius configuration mirrored from an MtConfigClient. The constructor configures and
 * starts the client, copies every current key value in as a full update, and then registers a
 * listener. That listener turns each old/new snapshot pair into an incremental update of added,
 * changed and deleted keys. close detaches that listener, destroys the client and empties the
 * configuration.
 */
package com.sankuai.meituan.config.configuration;

import com.google.common.base.Function;
import com.google.common.collect.MapDifference;
import com.google.common.collect.Maps;
import com.netflix.config.ConcurrentMapConfiguration;
import com.netflix.config.DynamicPropertyUpdater;
import com.netflix.config.WatchedUpdateResult;
import com.sankuai.meituan.common.util.ClassUtil;
import com.sankuai.meituan.config.MtConfigClient;
import com.sankuai.meituan.config.listener.IGlobalConfigChangeListener;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MccConfiguration extends ConcurrentMapConfiguration implements Closeable {

	private static final Logger LOGGER = LoggerFactory.getLogger(MccConfiguration.class);

	public static final String ID = "MccConfiguration";

	private MtConfigClient mtConfigClient = new MtConfigClient();

	private final DynamicPropertyUpdater updater = new DynamicPropertyUpdater();

	static {
		// Runs once when the class is initialized, before any constructor call.
		ClassUtil.checkClassExist("com.sankuai.meituan.config.MtConfigClient", "mtconfig-client");
	}

	public MccConfiguration(String appkey, String env, String scanBasePackage) {

		mtConfigClient.setId(ID);
		mtConfigClient.setAppkey(appkey);
		mtConfigClient.setEnv(env);
		mtConfigClient.setScanBasePackage(scanBasePackage);
		mtConfigClient.setModel("v2");

		try {
			// If init fails, the client is destroyed before the exception is rethrown, so no
			// started client remains behind a constructor that failed.
			mtConfigClient.init();
		} catch (RuntimeException e) {
			mtConfigClient.destroy();
			throw e;
		}

		Map<String, Object> initMap = Collections.unmodifiableMap(mtConfigClient.getAllKeyValues());
		// A full update into this configuration, which holds nothing yet; false means deletions
		// are applied, not ignored.
		updater.updateProperties(WatchedUpdateResult.createFull(initMap), this, false);

		mtConfigClient.setGlobalConfigChangeListener(new IGlobalConfigChangeListener() {
			@Override
			public void changed(Map<String, String> oldData, Map<String, String> newData) {
				// E.g. old {a=1, b=2} and new {b=3, c=4} give added {c=4}, changed {b=3} and
				// deleted {a=1}.
				MapDifference<String, Object> oldAndNewDiff = Maps.difference(oldData, newData);
				Map<String, Object> changed = Maps.transformValues(oldAndNewDiff.entriesDiffering(),
						new Function<MapDifference.ValueDifference<Object>, Object>() {
							@Override
							@Nullable
							public Object apply(@Nullable MapDifference.ValueDifference<Object> input) {
								// The new value after the change becomes the value stored for that
								// key.
								return input.rightValue();
							}
						});
				WatchedUpdateResult updateResult = WatchedUpdateResult.createIncremental(oldAndNewDiff.entriesOnlyOnRight(), changed,
						oldAndNewDiff.entriesOnlyOnLeft());
				updater.updateProperties(updateResult, MccConfiguration.this, false);
			}
		});

		ConfigurationLog.successInit(MccConfiguration.class, mtConfigClient.getAllKeyValues());
	}

	@Override
	public void close() throws IOException {
		if (mtConfigClient == null) {
			return;
		}
		// Swapping in a no-op listener before destroy means a change notification arriving after
		// this point updates nothing here.
		mtConfigClient.setGlobalConfigChangeListener(new IGlobalConfigChangeListener() {
			@Override
			public void changed(Map<String, String> oldData, Map<String, String> newData) {
			}
		});
		mtConfigClient.destroy();
		// After this the client is null, so a second close does nothing.
		mtConfigClient = null;
		// Removes every property, so readers of this configuration see no values after close.
		super.clear();
	}
}
