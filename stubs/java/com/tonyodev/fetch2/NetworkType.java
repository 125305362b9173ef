// Stand-in for Fetch2's NetworkType (the stand-in downloads on any network).
package com.tonyodev.fetch2;

public enum NetworkType { ALL }
