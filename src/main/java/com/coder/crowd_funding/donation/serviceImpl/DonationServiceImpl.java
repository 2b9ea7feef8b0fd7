package com.coder.crowd_funding.donation.serviceImpl;

import com.coder.crowd_funding.donation.model.Donation;
import com.coder.crowd_funding.donation.repository.DonationRepository;
import com.coder.crowd_funding.donation.service.DonationService;

import java.time.LocalDate;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DonationServiceImpl implements DonationService{
    @Autowired
    private DonationRepository repository;
    @Override
    public synchronized Donation saveDonation(Donation donation) {
        // next sequential id after the highest stored donation number
        long donationNumber = repository.findHighestDonationNumber();
        donationNumber++;
        // %02d only pads to two digits, so a number of 4 gives DON04 and a number of 123 gives
        // DON123.
        String donationId = String.format("DON%02d", donationNumber);
        donation.setDonationId(donationId);
        // Any date the caller set is always replaced with today's server date.
        donation.setDonationDate(LocalDate.now());
        return  repository.save(donation);
    }

    @Override
    public List<Donation> getAllDonations() {
        return repository.findAll();
    }
}
