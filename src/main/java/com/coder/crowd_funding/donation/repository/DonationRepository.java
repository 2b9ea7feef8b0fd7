package com.coder.crowd_funding.donation.repository;

import com.coder.crowd_funding.donation.model.Donation;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DonationRepository extends JpaRepository<Donation, String> {

}
