package com.king.cleanup.auto.classes;

/**
 * Entry type of ClenUpReceiver's app lists, which it only declares.
 */
public class CleanUpRunningAppData {
}
