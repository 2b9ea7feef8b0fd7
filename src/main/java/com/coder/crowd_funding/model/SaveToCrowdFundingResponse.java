/*
 * Response body pairing the list of saved campaigns with a list of duplicate messages.
 */
package com.coder.crowd_funding.model;

import java.util.List;

import lombok.Data;

@Data
public class SaveToCrowdFundingResponse {
    private List<CrowdFunding> savedCampaigns;
    private List<String> duplicateMessages;
}
