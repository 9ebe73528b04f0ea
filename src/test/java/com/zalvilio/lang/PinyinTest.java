/*
 * Checks that Pinyin, used as a list comparator, orders Chinese strings by the pinyin of their
 * first character. It also places other strings among them: the empty string first, then a leading
 * digit, then Latin names by letter regardless of case, so Alice comes before 北京 and bob after it.
 */
package com.zalvilio.lang;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinyinTest {

	@Test
	public void ordersByPinyinOfFirstCharacter() {
		List<String> names = Arrays.asList("赵六", "张三", "天河", "北京", "李四");
		names.sort(new Pinyin());
		assertEquals(Arrays.asList("北京", "李四", "天河", "张三", "赵六"), names);
	}

	@Test
	public void ordersLatinDigitsAndEmptyAmongPinyin() {
		List<String> names = Arrays.asList("赵六", "bob", "", "Alice", "北京", "7天");
		names.sort(new Pinyin());
		assertEquals(Arrays.asList("", "7天", "Alice", "北京", "bob", "赵六"), names);
	}
}
