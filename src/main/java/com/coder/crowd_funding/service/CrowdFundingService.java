/*
 * Contract for campaign operations: reads, updates and deletes limited to one owner's login, batch
 * creation that reports saved campaigns and duplicate messages, status recalculation and donation
 * recording.
 */
package com.coder.crowd_funding.service;

import com.coder.crowd_funding.model.CrowdFunding;
import com.coder.crowd_funding.model.SaveToCrowdFundingResponse;

import java.util.List;

public interface CrowdFundingService {
    CrowdFunding getSingleCampaign(String campaignId,String loginId);
    List<CrowdFunding> getAllCampaignsByLoginId(String loginId);
    SaveToCrowdFundingResponse saveAllCampaigns(List<CrowdFunding> campaigns);
    CrowdFunding update(String campaignId, CrowdFunding crowdFunding, String loginId);
    boolean delete(String campaignId, String loginId);
    boolean multipleDelete(List<String> campaignIds, String loginId);
    void updateCampaignStatus(CrowdFunding c);
    void updateDonation(String campaignId, Double amount);

}
