/*
 * Static checks for password, email, mobile, captcha and digit input. Each check compiles its
 * regular expression on every call and answers false for null, and formatMobile also strips an
 * optional country prefix.
 */
package com.torrerel.utils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateUtil {

	public static boolean checkPassword(CharSequence pwd) {
		
		// A null CharSequence throws NullPointerException here, unlike the String overload, which
		// returns false.
		String password = pwd.toString();
		
		return checkPassword(password);
	}

	public static boolean checkPassword(String pwd) {
		boolean isValid = false;
		
		if (pwd == null) {
			return isValid;
		} else {
			// Accepts 8 to 16 ASCII letters or digits, but not all digits and not all letters:
			// "abcd1234" passes, while "12345678" and "abcdefgh" fail.
			String reg = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$";
			Pattern regex = Pattern.compile(reg);
			Matcher matcher = regex.matcher(pwd);
			isValid = matcher.matches();
			return isValid;
		}
	}

	public static boolean isEmail(String email) {
		boolean isValid = false;

		if (email == null) {
			return isValid;
		} else {
			// Requires an alphanumeric first character, up to 18 more word, dot or hyphen
			// characters, then @, a domain, and a suffix of 2 to 8 letters.
			String reg = "^[a-zA-Z0-9]{1}[\\w.-]{0,18}@[\\w.-]*[\\w-]{1,26}\\.[a-zA-Z]{2,8}$";
			Pattern regex = Pattern.compile(reg);
			Matcher matcher = regex.matcher(email);
			isValid = matcher.matches();
			return isValid;
		}
	}

	public static boolean isMobile(String mobile) {
		boolean isValid = false;
		
		if (mobile == null) {
			return isValid;
		} else {
			// Allows an optional prefix of 86, itself preceded by an optional + and an optional 0,
			// followed by 1 and ten more digits, so 11 digits in all after the prefix.
			String reg = "^((\\+{0,1}0{0,1}86){0,1})(1[0-9]{10})";
			Pattern regex = Pattern.compile(reg);
			Matcher matcher = regex.matcher(mobile);
			isValid = matcher.matches();
			return isValid;
		}
	}
	
	public static String formatMobile(String mobile){
		// Stays null when the input is null or is not a valid mobile number.
		String result = null;
		
		if(mobile != null){
			String reg = "^((\\+{0,1}0{0,1}86){0,1})(1[0-9]{10})";
			Pattern pattern0 = Pattern.compile(reg);
			Matcher matcher0 = pattern0.matcher(mobile);  
			
			if(matcher0.matches()){
				// Removes only the leading prefix: "+86" followed by the 11 digits returns just
				// the 11 digits. Without a prefix the match is empty and the string is unchanged.
				String reg2 = "^((\\+{0,1}0{0,1}86){0,1})";
				Pattern pattern = Pattern.compile(reg2);
				Matcher matcher = pattern.matcher(mobile);  
		    StringBuffer sb = new StringBuffer(); 
		    while(matcher.find()){   
		        matcher.appendReplacement(sb, "");   
		    }   
		    matcher.appendTail(sb);
		    result = sb.toString();
			}
		}
		
		return result;
	}
	
	public static boolean isCaptcha(String captcha) {
		boolean isValid = false;

		if (captcha == null) {
			return isValid;
		} else {
			// Accepts 5 to 8 letters or digits.
			String reg = "^[a-z0-9A-Z]{5,8}";
			Pattern regex = Pattern.compile(reg);
			Matcher matcher = regex.matcher(captcha);
			isValid = matcher.matches();
			return isValid;
		}
	}
	
	public static boolean isNull(String value){
		boolean isValid = false;
		
		if(value == null || value.equals("")){
			isValid = true;
		}
		
		return isValid;
	}
	
	public static boolean isNumber(String number){
		boolean isValid = false;
		
		if(number == null){
			return isValid;
		}else{
			// The star also accepts the empty string, so "" counts as a number.
			String reg = "[0-9]*";
			Pattern regex = Pattern.compile(reg);
			Matcher matcher = regex.matcher(number);
			isValid = matcher.matches();
			return isValid;
		}
	}
	
	public static <T> boolean isListEmpty(List<T> list){
	    return list == null || list.size() == 0;
	}
}
