/*
 * Stand-in for the TopOn ad SDK (com.anythink), written for this project from its callers in TopOn.java.
 * Not the vendor's code: a plain local ad that answers through the listeners on the main thread.
 */
package com.anythink.core.api;

/**
 * What the SDK tells of a shown ad; the adapter reads nothing of it.
 */
public class ATAdInfo {
}
