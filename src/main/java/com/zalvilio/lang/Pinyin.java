/*
 * Orders strings by the Hanyu pinyin of their first character. All readings of that character,
 * tone digits included, are concatenated and compared as text. If the character has no reading,
 * the whole lowercased string is compared instead.
 */
package com.zalvilio.lang;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 按照中文等语言规则进行排序时，需要转换为拼音后再按照拼音序列排列，实现比较器并提供内部方法实现。
 */
public class Pinyin implements Comparator<String>
{
	 /**
	  * 将字符组数据转为字符串
	  * 
	  * @param String[] value
	  * @return String
	  */
	 private String jionPinyin(String[] value)
	 {
		 String str = "";
	     StringBuffer pinyin = new StringBuffer();
	     if ( value!= null && value.length > 0 )
	     {
	    	 for (int j = 0; j < value.length; j++)
	    	 {
	    		 pinyin.append(value[j]);	               
	    	 }
	       
	    	 str = pinyin.toString();
	     }
	     
	     return str;
	 }
	 
	 /**
	  * 排序结果：
	  * < 0 为小于，
	  * = 0 为等于，
	  * > 0 为大于
	  */
	 public int compare(String o1, String o2)  
	 {  
		 char chars1[] = o1.toCharArray();  
		 char chars2[] = o2.toCharArray();
	       
		 // Only the first character is looked up, so strings that share a first Chinese character
		 // compare equal. Empty strings get null here and fall back to "".
		 String[] readings1 = chars1.length > 0 ? PinyinHelper.toHanyuPinyinStringArray(chars1[0]) : null; 
		 String[] readings2 = chars2.length > 0 ? PinyinHelper.toHanyuPinyinStringArray(chars2[0]) : null;
	       
	     String pinyin1 = readings1 != null ? this.jionPinyin(readings1) : o1.toLowerCase();
	     String pinyin2 = readings2 != null ? this.jionPinyin(readings2) : o2.toLowerCase();
		  
		 return pinyin1.compareTo(pinyin2);
	 }
	 
}
