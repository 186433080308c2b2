/*
 * Stand-in for the ColorOS (Oppo) push SDK's result entry (com.coloros.mcssdk.h), the element type
 * of the lists that its callback hands on. The app reads none of its members.
 */
package com.coloros.mcssdk.h;

public class e_2 {
}
