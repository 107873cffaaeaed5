// Stand-in for the app's web service (Ydd_*.asmx), which cannot be had here.
package stubserver;

import java.util.Map;

/**
 * One web-service method. It gets the request parameters (URL query merged with a form POST
 * body; the map matches names case-insensitively, so "VideoID", "VideoId" and "videoID" are the
 * same key) and returns the reply body, which the server sends encoded as GBK.
 */
@FunctionalInterface
public interface Handler {
    String handle(Map<String, String> params);
}
