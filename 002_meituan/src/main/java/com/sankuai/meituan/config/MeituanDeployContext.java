/*
 * Deployment context for Archaius that keeps its values in two concurrent maps. The standard
 * values live in a map keyed by DeploymentContext.ContextKey, and the typed getters and setters
 * plus getValue/setValue all read and write that map. Application type, server node and server
 * type live in a second map keyed by the nested enum and are reached only through their own
 * accessors. toString reads both maps.
 */
package com.sankuai.meituan.config;

import com.google.common.base.Objects;
import com.netflix.config.DeploymentContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link DeploymentContext} implementation that keeps the standard context values
 * and additionally the application type, server node and server type.
 */
@Deprecated
public class MeituanDeployContext implements DeploymentContext {

	/**
	 * The "@..." strings are only stored and returned by getKey; the second map is keyed by the
	 * enum constants, not by these strings.
	 */
	public enum MeituanContextKey {
		appType("@appType"),
		serverNode("@serverNode"),
		serverType("@serverType");

		private String key;

		private MeituanContextKey(String key) {
			this.key = key;
		}

		public String getKey() {
			return this.key;
		}
	}

	/**
	 * ConcurrentHashMap rejects null keys and values, so any setter given null, and
	 * getValue(null), throw NullPointerException.
	 */
	private Map<DeploymentContext.ContextKey, String> map = new ConcurrentHashMap<DeploymentContext.ContextKey, String>();
	private Map<MeituanContextKey, String> meituanMap = new ConcurrentHashMap<MeituanDeployContext.MeituanContextKey, String>();

	@Override
	public String getDeploymentEnvironment() {
		return map.get(DeploymentContext.ContextKey.environment);
	}

	@Override
	public void setDeploymentEnvironment(String env) {
		map.put(DeploymentContext.ContextKey.environment, env);
	}

	@Override
	public String getDeploymentDatacenter() {
		return map.get(DeploymentContext.ContextKey.datacenter);
	}

	@Override
	public void setDeploymentDatacenter(String deployedAt) {
		map.put(DeploymentContext.ContextKey.datacenter, deployedAt);
	}

	@Override
	public String getApplicationId() {
		return map.get(DeploymentContext.ContextKey.appId);
	}

	@Override
	public void setApplicationId(String appId) {
		map.put(DeploymentContext.ContextKey.appId, appId);
	}

	@Override
	public void setDeploymentServerId(String serverId) {
		map.put(DeploymentContext.ContextKey.serverId, serverId);
	}

	@Override
	public String getDeploymentServerId() {
		return map.get(DeploymentContext.ContextKey.serverId);
	}

	@Override
	public String getDeploymentStack() {
		return map.get(DeploymentContext.ContextKey.stack);
	}

	@Override
	public void setDeploymentStack(String stack) {
		map.put(DeploymentContext.ContextKey.stack, stack);
	}

	/**
	 * Region is reachable through these methods or through getValue/setValue with
	 * ContextKey.region; both use the same map entry.
	 */
	public String getDeploymentRegion() {
		return map.get(DeploymentContext.ContextKey.region);
	}

	public void setDeploymentRegion(String region) {
		map.put(DeploymentContext.ContextKey.region, region);
	}

	/**
	 * Looks up only the standard map, so the three extra values cannot be read through a
	 * ContextKey.
	 */
	@Override
	public String getValue(DeploymentContext.ContextKey key) {
		return map.get(key);
	}

	@Override
	public void setValue(DeploymentContext.ContextKey key, String value) {
		map.put(key, value);
	}

	public void setApplicationType(String appType) {
		meituanMap.put(MeituanContextKey.appType, appType);
	}

	public String getApplicationType() {
		return meituanMap.get(MeituanContextKey.appType);
	}

	public void setServerNode(String serverNode) {
		meituanMap.put(MeituanContextKey.serverNode, serverNode);
	}

	public String getServerNode() {
		return meituanMap.get(MeituanContextKey.serverNode);
	}

	public void setServerType(String serverType) {
		meituanMap.put(MeituanContextKey.serverType, serverType);
	}

	public String getServerType() {
		return meituanMap.get(MeituanContextKey.serverType);
	}

	@Override
	public String toString() {
		// Zone appears here although this class has no typed zone accessor; it is set only through
		// setValue(ContextKey.zone, ...).
		return Objects.toStringHelper(this)
				.add("environment", map.get(DeploymentContext.ContextKey.environment))
				.add("appType", meituanMap.get(MeituanContextKey.appType))
				.add("appkey", map.get(DeploymentContext.ContextKey.appId))
				.add("datacenter", map.get(DeploymentContext.ContextKey.datacenter))
				.add("zone", map.get(DeploymentContext.ContextKey.zone))
				.add("region", map.get(DeploymentContext.ContextKey.region))
				.add("stack", map.get(DeploymentContext.ContextKey.stack))
				.add("serverId", map.get(DeploymentContext.ContextKey.serverId))
				.add("serverNode", meituanMap.get(MeituanContextKey.serverNode))
				.add("serverType", meituanMap.get(MeituanContextKey.serverType))
				.toString();
	}

}
