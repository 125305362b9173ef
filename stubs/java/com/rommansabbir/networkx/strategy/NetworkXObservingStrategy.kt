// Stand-in for NetworkX's observing strategy (how often the library polls); the stand-in is told of
// changes by Android instead, so the strategy changes nothing.
package com.rommansabbir.networkx.strategy

enum class NetworkXObservingStrategy { HIGH }
