/*
 * Exposes campaign operations over HTTP under /crowd_funding_service and hands each request to
 * CrowdFundingService. Campaign ids contain slashes, so the single-record, update and delete
 * routes take three path segments and rejoin them as prefix/year/code before calling the service
 * with the caller's loginId. A NoSuchElementException from the service becomes a 404 with its
 * message as the body. Only the single-record read also turns any other exception into a 500. Bulk
 * save, listing, multi-delete and donation updates pass straight through to the service.
 */
package com.coder.crowd_funding.controller;

import com.coder.crowd_funding.model.CrowdFunding;
import com.coder.crowd_funding.model.SaveToCrowdFundingResponse;
import com.coder.crowd_funding.service.CrowdFundingService;

import java.util.List;
import java.util.NoSuchElementException;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/crowd_funding_service")
@RequiredArgsConstructor
public class CrowdFundingController {

	/**
	 * Set once by the constructor Lombok generates for this final field.
	 */
	@Autowired
	private final CrowdFundingService campaignService;
	
	@GetMapping("/single/{prefix}/{year}/{code}/{loginId}")
	public ResponseEntity<?> getSingleRecord(@PathVariable String prefix,
												 @PathVariable String year,
												 @PathVariable String code, @PathVariable String loginId) {
		try {
	        // Segments P, Y and C become the campaign id P/Y/C.
	        String campaignId = prefix + "/" + year + "/" + code;
	        CrowdFunding campaign = campaignService.getSingleCampaign(campaignId, loginId);
	        return ResponseEntity.ok(campaign);
	    } catch (NoSuchElementException e) {
	        // A missing campaign maps to 404 with the service's message as the body; any other
	        // failure falls to the 500 branch below.
	        return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
	    } catch (Exception e) {
	        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
	                           .body(e.getMessage());
	    }
	}
	
	
	@GetMapping("/getAllCrowdCampaingsByLoginId/{loginId}")
	public ResponseEntity<?> getAll(@PathVariable String loginId) {
		// No error mapping here, so any exception from the service propagates to Spring's default
		// handling.
		List<CrowdFunding> result= campaignService.getAllCampaignsByLoginId(loginId);
		return ResponseEntity.ok(result);
	}
	
	@PostMapping("/saveAll")
	public ResponseEntity<?> saveAll(@RequestBody List<CrowdFunding> campaigns) {
	    // Responds 201 with the service's summary of the whole batch.
	    SaveToCrowdFundingResponse result = campaignService.saveAllCampaigns(campaigns);
	    return ResponseEntity.status(HttpStatus.CREATED).body(result);
	}
	
	@PutMapping("/update/{prefix}/{year}/{code}/{loginId}")
	public ResponseEntity<?> update(@PathVariable String prefix,
												 @PathVariable String year,
												 @PathVariable String code, @PathVariable String loginId,  @RequestBody CrowdFunding campaign) {
		try {
	        String campaignId = prefix + "/" + year + "/" + code;
	        // Only NoSuchElementException is mapped; other failures propagate unhandled.
	        CrowdFunding updated = campaignService.update(campaignId, campaign,loginId);
	        return ResponseEntity.ok(updated);
	    } catch (NoSuchElementException e) {
	        return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
	    }
	}
	
	@DeleteMapping("/delete/{prefix}/{year}/{code}/{loginId}")
	public ResponseEntity<?> delete(@PathVariable String prefix,
												 @PathVariable String year,
												 @PathVariable String code,@PathVariable String loginId ) {
		try {
	        String campaignId = prefix + "/" + year + "/" + code;
	        // Responds 200 with the service's boolean outcome.
	        boolean result = campaignService.delete(campaignId,loginId);
	        return ResponseEntity.ok(result);
	    } catch (NoSuchElementException e) {
	        return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
	    }
	}
	
	@PostMapping("/delete-multiple/{loginId}")
	public ResponseEntity<?> deleteMultiple(@PathVariable String loginId, @RequestBody List<String> campaignIds) {
	    // The body carries whole campaign ids rather than split path segments; the boolean result
	    // is returned as is.
	    boolean result = campaignService.multipleDelete(campaignIds, loginId);
	    return ResponseEntity.ok(result); // true or false
	}
	
	
	@PutMapping("/updateDonation")
	public void updateDonation(@RequestParam String campaignId,@RequestParam Double amount) {
		 campaignService.updateDonation(campaignId,amount);
	}
}
