/*
 * JPA entity mapped to the campaign_info table; each row holds one crowdfunding campaign's
 * details, dates, funding totals and the owning login id, with Lombok generating accessors and
 * both constructors.
 */
package com.coder.crowd_funding.model;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Entity
@Table(name = "campaign_info")
@AllArgsConstructor
@NoArgsConstructor
public class CrowdFunding {
    /**
     * No generation strategy is declared, so the string id must be set before the entity is saved.
     */
    @Id
    private String campaignId;
    private String campaignTitle;
    private String campaignCategory;
    private String description;
    private Double campaignAmount;
    private LocalDate campaignCreationDate;
    private LocalDate campaignStartDate;
    private LocalDate campaignEndDate;
    private String campaignFeaturedImage;
    private Double amountRaised;
    private Integer totalDonors;
    private String loginId;
    private String status;
}
