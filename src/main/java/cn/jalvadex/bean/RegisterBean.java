/*
 * Holds a type and message pair, both public and null until set.
 */
package cn.jalvadex.bean;

public class RegisterBean {
	public String type;
	public String message;
}
