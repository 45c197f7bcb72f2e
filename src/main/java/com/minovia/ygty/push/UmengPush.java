/*
 * Declares no fields or methods, so it carries no state or behavior.
 */
package com.minovia.ygty.push;

public class UmengPush {
}
