package neo.internal.callback;

/**
 * SDK 配置回调的类型（MelteFenManager.sdkConfigCallback）
 */
public interface Callback<T> {
}
