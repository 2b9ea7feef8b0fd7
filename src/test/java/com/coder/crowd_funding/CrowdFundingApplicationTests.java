/*
 * Integration tests that drive the campaign and donation HTTP endpoints through MockMvc, inside a
 * full Spring context with a test database, and check both the JSON responses and what the
 * repositories hold afterwards. Each test starts with empty campaign and donation tables. JSON
 * bodies are built by string helpers and sent through one method that sets the JSON content type.
 * Expected campaign ids take the form CMP/<current year>/<sequence>, so they are computed from the
 * current year.
 */
package com.coder.crowd_funding;

import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.coder.crowd_funding.donation.repository.DonationRepository;
import com.coder.crowd_funding.model.CrowdFunding;
import com.coder.crowd_funding.repository.CrowdFundingRepository;

import jakarta.servlet.ServletException;

import java.time.LocalDate;
import java.time.Year;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
@AutoConfigureTestDatabase
class CrowdFundingApplicationTests {

	private static final String BASE = "/crowd_funding_service";
	/**
	 * Ids expected for the first and second campaigns saved into an empty table during the current
	 * year.
	 */
	private static final String FIRST = "CMP/" + Year.now().getValue() + "/001";
	private static final String SECOND = "CMP/" + Year.now().getValue() + "/002";
	/**
	 * An end date thirty days ahead, so a newly saved campaign is expected to be ACTIVE; the past
	 * date used in one test is expected to yield COMPLETED.
	 */
	private static final String AHEAD = LocalDate.now().plusDays(30).toString();

	@Autowired
	private MockMvc mvc;
	@Autowired
	private CrowdFundingRepository campaigns;
	@Autowired
	private DonationRepository donations;

	@BeforeEach
	void clean() {
		// Emptying both tables before each test is what lets the tests expect sequences to start
		// again at 001 and DON01.
		campaigns.deleteAll();
		donations.deleteAll();
	}

	/**
	 * Values are spliced in without escaping, so title, login id and date must not contain quotes
	 * or backslashes.
	 */
	private static String campaign(String title, String loginId, String endDate) {
		return "{\"campaignTitle\":\"" + title + "\",\"campaignCategory\":\"Health\",\"campaignAmount\":1000,"
				+ "\"campaignEndDate\":\"" + endDate + "\",\"loginId\":\"" + loginId + "\"}";
	}

	private ResultActions send(MockHttpServletRequestBuilder request, String json) throws Exception {
		return mvc.perform(request.contentType(MediaType.APPLICATION_JSON).content(json));
	}

	/**
	 * Saves Well for u1 and School for u2; the other tests rely on these getting FIRST and SECOND
	 * in that order.
	 */
	private void saveTwo() throws Exception {
		send(post(BASE + "/saveAll"), "[" + campaign("Well", "u1", AHEAD) + "," + campaign("School", "u2", AHEAD) + "]")
				.andExpect(status().isCreated());
	}

	@Test
	void saveAllNumbersCampaignsSetsStatusAndSkipsDuplicates() throws Exception {
		send(post(BASE + "/saveAll"), "[" + campaign("Well", "u1", AHEAD) + "," + campaign("Old", "u1", "2020-01-01") + "]")
				.andExpect(status().isCreated())
				.andExpect(jsonPath("$.savedCampaigns[0].campaignId").value(FIRST))
				.andExpect(jsonPath("$.savedCampaigns[0].campaignCreationDate").value(LocalDate.now().toString()))
				.andExpect(jsonPath("$.savedCampaigns[0].status").value("ACTIVE"))
				.andExpect(jsonPath("$.savedCampaigns[1].campaignId").value(SECOND))
				.andExpect(jsonPath("$.savedCampaigns[1].status").value("COMPLETED"))
				.andExpect(jsonPath("$.duplicateMessages", hasSize(0)));

		// Well repeats an existing title, so only Roof is saved, and it gets 003 because numbering
		// continues past the two ids already stored.
		send(post(BASE + "/saveAll"), "[" + campaign("Well", "u1", AHEAD) + "," + campaign("Roof", "u1", AHEAD) + "]")
				.andExpect(jsonPath("$.savedCampaigns", hasSize(1)))
				.andExpect(jsonPath("$.savedCampaigns[0].campaignId").value("CMP/" + Year.now().getValue() + "/003"))
				.andExpect(jsonPath("$.duplicateMessages[0]").value("Campaign already exists for Title: Well"));

		// Stores bare records numbered 999 and 1000 to show the next number is worked out
		// numerically: 1000 + 1 gives 1001, and the number may grow past three digits.
		for (String number : new String[] {"999", "1000"}) {
			CrowdFunding stored = new CrowdFunding();
			stored.setCampaignId("CMP/" + Year.now().getValue() + "/" + number);
			campaigns.save(stored);
		}
		send(post(BASE + "/saveAll"), "[" + campaign("Bridge", "u1", AHEAD) + "]")
				.andExpect(jsonPath("$.savedCampaigns[0].campaignId").value("CMP/" + Year.now().getValue() + "/1001"));
		// Six rows: Well, Old, Roof, the two bare records and Bridge.
		assertEquals(6, campaigns.count());
	}

	@Test
	void singleIsFoundOnlyForItsOwner() throws Exception {
		saveTwo();
		mvc.perform(get(BASE + "/single/" + FIRST + "/u1"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.campaignTitle").value("Well"));
		// Lookups are scoped to the owner, so another user's login id gets a 404 with a plain-text
		// body.
		mvc.perform(get(BASE + "/single/" + FIRST + "/u2"))
				.andExpect(status().isNotFound())
				.andExpect(content().string("Campaign record does not exist!"));
	}

	@Test
	void listHoldsOnlyThatUsersCampaigns() throws Exception {
		saveTwo();
		mvc.perform(get(BASE + "/getAllCrowdCampaingsByLoginId/u2"))
				.andExpect(jsonPath("$", hasSize(1)))
				.andExpect(jsonPath("$[0].campaignId").value(SECOND));
	}

	@Test
	void updateChangesStoredFieldsOr404() throws Exception {
		saveTwo();
		// The body's login id is "ignored", and the stored owner is later checked to still be u1,
		// so the owner comes from the path rather than the body.
		send(put(BASE + "/update/" + FIRST + "/u1"), campaign("Deep well", "ignored", AHEAD))
				.andExpect(status().isOk());
		CrowdFunding stored = campaigns.findById(FIRST).orElseThrow();
		assertEquals("Deep well", stored.getCampaignTitle());
		assertEquals("u1", stored.getLoginId());
		// An id from a year with no campaigns has to produce a 404, even though the id's slashes
		// spread it over several path segments.
		send(put(BASE + "/update/CMP/1999/001/u1"), campaign("X", "u1", AHEAD))
				.andExpect(status().isNotFound());
	}

	@Test
	void deleteOnceThen404() throws Exception {
		saveTwo();
		mvc.perform(delete(BASE + "/delete/" + FIRST + "/u1")).andExpect(content().string("true"));
		// The first delete returns the body true; repeating it finds nothing and returns 404.
		mvc.perform(delete(BASE + "/delete/" + FIRST + "/u1")).andExpect(status().isNotFound());
	}

	@Test
	void deleteMultipleRemovesOnlyTheOwnersListedCampaigns() throws Exception {
		saveTwo();
		// Both ids are listed, but only FIRST belongs to u1, so SECOND, owned by u2, must survive.
		send(post(BASE + "/delete-multiple/u1"), "[\"" + FIRST + "\",\"" + SECOND + "\"]")
				.andExpect(content().string("true"));
		assertEquals(1, campaigns.count());
		assertEquals("u2", campaigns.findById(SECOND).orElseThrow().getLoginId());
	}

	@Test
	void donationsAddUpAndCompleteTheCampaign() throws Exception {
		saveTwo();
		// 400 of the 1000 target leaves the campaign ACTIVE; adding 600 reaches 1000 and completes
		// it, and each call counts as one donor.
		mvc.perform(put(BASE + "/updateDonation").param("campaignId", FIRST).param("amount", "400"));
		mvc.perform(get(BASE + "/single/" + FIRST + "/u1")).andExpect(jsonPath("$.status").value("ACTIVE"));
		mvc.perform(put(BASE + "/updateDonation").param("campaignId", FIRST).param("amount", "600"));
		mvc.perform(get(BASE + "/single/" + FIRST + "/u1"))
				.andExpect(jsonPath("$.amountRaised").value(1000.0))
				.andExpect(jsonPath("$.totalDonors").value(2))
				.andExpect(jsonPath("$.status").value("COMPLETED"));
		// With an unknown campaign, the service's exception escapes MockMvc wrapped in a
		// ServletException, so the test checks the cause's message.
		ServletException e = assertThrows(ServletException.class, () -> mvc
				.perform(put(BASE + "/updateDonation").param("campaignId", "CMP/1999/001").param("amount", "5")));
		assertEquals("Campaign not found", e.getCause().getMessage());
	}

	@Test
	void concurrentDonationsAreAllCounted() throws Exception {
		saveTwo();
		// Forty one-unit donations run on four threads; expecting exactly 40 donors and 40.0
		// raised means no concurrent update may be lost.
		ExecutorService pool = Executors.newFixedThreadPool(4);
		for (int i = 0; i < 40; i++) {
			pool.submit(() -> mvc.perform(put(BASE + "/updateDonation").param("campaignId", FIRST).param("amount", "1")));
		}
		pool.shutdown();
		// The repository is read only after the pool finishes or thirty seconds pass.
		pool.awaitTermination(30, TimeUnit.SECONDS);
		CrowdFunding stored = campaigns.findById(FIRST).orElseThrow();
		assertEquals(40, stored.getTotalDonors());
		assertEquals(40.0, stored.getAmountRaised());
	}

	@Test
	void donationsGetSequentialIdsAndTodaysDate() throws Exception {
		// The 2001 date in the body is expected to be replaced with today's date.
		String donation = "{\"campaignTitle\":\"Well\",\"donarName\":\"Ann\",\"donationAmount\":50,"
				+ "\"donationDate\":\"2001-01-01\"}";
		send(post("/donation/save"), donation)
				.andExpect(jsonPath("$.donationId").value("DON01"))
				.andExpect(jsonPath("$.donationDate").value(LocalDate.now().toString()));
		send(post("/donation/save"), donation).andExpect(jsonPath("$.donationId").value("DON02"));
		mvc.perform(get("/donation/getAll"))
				.andExpect(jsonPath("$", hasSize(2)))
				.andExpect(jsonPath("$[1].donationId").value("DON02"));
		// With DON01 removed the count is 1, yet the next id is DON03, so ids are not count plus
		// one, which would repeat DON02.
		donations.deleteById("DON01");
		send(post("/donation/save"), donation).andExpect(jsonPath("$.donationId").value("DON03"));
		assertEquals(2, donations.count());
	}
}
