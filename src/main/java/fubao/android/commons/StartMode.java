/*
 * DEFAULT and RESTART are the modes that SessionManager.start records and logs.
 */
package fubao.android.commons;

/**
 * How a session starts: on a fresh start of the app, or again after a reset.
 */
public enum StartMode {
	DEFAULT, RESTART
}
