/*
 * Outcome callback for ICallEngine.publishMediaResource and unPublishMediaResource.
 */
package io.rong.calllib;

/**
 * 发布或取消发布本地资源的结果回调
 */
public interface IMediaResourceListener {
    void onUiSuccess();

    void onUiFailed(String reason);
}
