/*
 * Spring Data repository for Donation rows, plus a query for the largest numeric suffix among
 * donation ids.
 */
package com.coder.crowd_funding.donation.repository;

import com.coder.crowd_funding.donation.model.Donation;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface DonationRepository extends JpaRepository<Donation, String> {
    /**
     * SUBSTRING is 1-based, so it drops the first three characters and casts the rest, e.g. DON12
     * yields 12; with no rows it returns 0.
     */
    @Query("SELECT COALESCE(MAX(CAST(SUBSTRING(d.donationId, 4) AS Long)), 0) FROM Donation d")
    long findHighestDonationNumber();

}
