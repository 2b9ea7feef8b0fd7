/*
 * Exposes donation persistence over HTTP under /donation by delegating to DonationService: a POST
 * stores the posted donation and returns the saved entity, and a GET lists every stored donation.
 */
package com.coder.crowd_funding.donation.controller;

import com.coder.crowd_funding.donation.model.Donation;
import com.coder.crowd_funding.donation.service.DonationService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/donation")
public class DonationController {

    /**
     * Field injection, resolved by Spring when the controller bean is created.
     */
    @Autowired
    private DonationService service;

    // Save Donation Data
    @PostMapping("/save")
    public Donation saveDonation(@RequestBody Donation donation) {
        return service.saveDonation(donation);
    }

    // Get All Donation Data
    @GetMapping("/getAll")
    public List<Donation> getAllDonations() {
        return service.getAllDonations();
    }

}
