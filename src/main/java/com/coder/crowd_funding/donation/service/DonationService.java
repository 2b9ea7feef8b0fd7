/*
 * Contract for storing one donation and for listing every stored donation.
 */
package com.coder.crowd_funding.donation.service;

import com.coder.crowd_funding.donation.model.Donation;

import java.util.List;

public interface DonationService {
    Donation saveDonation(Donation donation);
    List<Donation>  getAllDonations();
}
