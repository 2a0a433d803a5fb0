package com.calrador.taxiwebgpstaxctm.common;

/**
 * Both entry points have empty bodies, so calls never log anything.
 */
public class LogManager {
	public static void Deb(String txt){//Debug entry
	}
	
	//Error entry
	public static void Err(String txt, Exception stk){
	}
}
