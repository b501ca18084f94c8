package com.ixbelix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;

import com.ixbelix.controllers.QueryController;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JunkieContentProviderTest {

	@Test
	public void searchHistoryKeepsEachQueryOnceAndRemovesOne() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

		QueryController.AddQuery("cats", resolver, Query.JUNKIE_QUERIES_URI);
		QueryController.AddQuery("dogs", resolver, Query.JUNKIE_QUERIES_URI);
		assertNull(QueryController.AddQuery("cats", resolver, Query.JUNKIE_QUERIES_URI));
		assertEquals(Arrays.asList("dogs", "cats"), QueryController.GetQueries(resolver, Query.JUNKIE_QUERIES_URI));

		QueryController.RemoveQuery(resolver, Query.JUNKIE_QUERIES_URI, "dogs");
		assertEquals(Arrays.asList("cats"), QueryController.GetQueries(resolver, Query.JUNKIE_QUERIES_URI));
	}
}
