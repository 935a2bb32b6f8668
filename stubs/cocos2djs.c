/* Stand-in for the cocos2d-x native library cocos2djs: empty, so that System.loadLibrary finds it. */
