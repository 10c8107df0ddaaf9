// Stand-in for the hss01248 ImageLoader library's ILoader (not served by any registry): the loader's
// memory cache, as MengActivity uses it.
package com.hss01248.image.interfaces;

public interface ILoader {

    boolean isCached(String url);

    void clearCacheByUrl(String url);
}
