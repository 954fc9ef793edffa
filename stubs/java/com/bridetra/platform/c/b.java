package com.bridetra.platform.c;

/**
 * Stand-in for the platform SDK's view events.
 */
public enum b {
	ET_BackToLastView, ET_LoadFailedByNetwork, ET_LoadFailedByNeedLogin, ET_LoadFailedByTimeOut, ET_LoadFailedByOther
}
