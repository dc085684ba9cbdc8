/*
 * Stand-in for Umeng's social share SDK (a share and sign-in service, not rebuilt here).
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
