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
}
