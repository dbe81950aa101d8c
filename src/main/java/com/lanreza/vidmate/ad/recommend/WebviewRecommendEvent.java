package com.lanreza.vidmate.ad.recommend;

/**
 * Posted on the EventBus when a recommendation may be shown over the browser's page.
 */
public class WebviewRecommendEvent {
}
