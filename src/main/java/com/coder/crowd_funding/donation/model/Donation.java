/*
 * JPA entity for one donation row in campaign_donation_data, keyed by a string id; Lombok supplies
 * accessors, equals/hashCode and both constructors.
 */
package com.coder.crowd_funding.donation.model;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Entity
@Table(name="campaign_donation_data")
@AllArgsConstructor
@NoArgsConstructor
public class Donation {
	
	/**
	 * No generator is declared, so the id must be set before saving.
	 */
	@Id
	private String donationId;
    private String campaignTitle;
    private String donarName;
    private String donarMobileNo;
    private Double donationAmount;
    private String message;
    private LocalDate donationDate;
    private String donationStatus;
}
