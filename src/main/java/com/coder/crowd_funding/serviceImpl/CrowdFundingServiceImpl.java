/*
 * Implements campaign operations on top of the repository. Batch creation gives each new campaign
 * a sequential id of the form prefix/year/number, continuing from the highest stored id for the
 * year, and skips entries that match a stored campaign. Creation, editing and donations all call
 * updateCampaignStatus, so status follows the amount raised and the end date. Donations run in a
 * transaction on a row-locked read so that concurrent updates do not overwrite each other's
 * totals.
 */
package com.coder.crowd_funding.serviceImpl;

import com.coder.crowd_funding.model.CrowdFunding;
import com.coder.crowd_funding.model.SaveToCrowdFundingResponse;
import com.coder.crowd_funding.repository.CrowdFundingRepository;
import com.coder.crowd_funding.service.CrowdFundingService;

import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AllArgsConstructor
public class CrowdFundingServiceImpl implements CrowdFundingService {
    private final CrowdFundingRepository campaignRepository;
    @Override
    public CrowdFunding getSingleCampaign(String campaignId,String loginId) {
        Optional<CrowdFunding> op = campaignRepository.findByCampaignIdAndLoginId(campaignId,loginId);
        if (op.isEmpty()) {
            throw new NoSuchElementException("Campaign record does not exist!");
        }
        return op.get();
    }


    @Override
    public List<CrowdFunding> getAllCampaignsByLoginId(String loginId) {
        return campaignRepository.findAllByLoginId(loginId);
    }

    @Override
    public synchronized SaveToCrowdFundingResponse saveAllCampaigns(List<CrowdFunding> list) {

        String prefix = "CMP";
        int currentYear = Year.now().getValue();
        String idPrefix = prefix + "/" + currentYear + "/";

        List<CrowdFunding> savedList = new ArrayList<>();
        List<String> duplicateMessages = new ArrayList<>();

        // Continue numbering after the highest existing ID for this year
        List<String> existingIds =
                campaignRepository.findTopCampaignByPrefix(idPrefix, PageRequest.of(0, 1));

        // Stays 1 when no id exists for the year or the top id's suffix is not a number.
        int nextNumber = 1;

        if (!existingIds.isEmpty()) {
            String latestId = existingIds.get(0);
            // "CMP/2025/041" splits into three parts, and its suffix parses to 41, so numbering
            // resumes at 42; an id with any other number of parts leaves nextNumber at 1.
            String[] parts = latestId.split("/");

            if (parts.length == 3) {
                try {
                    nextNumber = Integer.parseInt(parts[2]) + 1;
                } catch (NumberFormatException e) {
                    nextNumber = 1;
                }
            }
        }

        for (CrowdFunding c : list) {

            // Only stored campaigns are checked, so entries within the same list are not compared
            // with each other.
            Optional<CrowdFunding> exists =
                    campaignRepository.checkDuplicateCampaign(
                            c.getCampaignTitle(),
                            c.getCampaignCategory(),
                            c.getLoginId());

            if (exists.isPresent()) {
                duplicateMessages.add(
                        "Campaign already exists for Title: " +
                                c.getCampaignTitle());
                // Skipped entries use up no number, so the ids given out stay consecutive.
                continue;
            }

            // %03d pads to at least three digits: 7 becomes "007", while 1000 stays "1000".
            String formattedNumber = String.format("%03d", nextNumber++);
            c.setCampaignId(idPrefix + formattedNumber);


            c.setCampaignCreationDate(LocalDate.now());
            updateCampaignStatus(c);

            savedList.add(c);
        }

        // All new campaigns are written in one saveAll call after the loop; with an empty list,
        // nothing is written.
        List<CrowdFunding> saved = campaignRepository.saveAll(savedList);

        SaveToCrowdFundingResponse response = new SaveToCrowdFundingResponse();
        response.setSavedCampaigns(saved);
        response.setDuplicateMessages(duplicateMessages);

        return response;
    }

    @Override
    public CrowdFunding update(String campaignId, CrowdFunding campaign, String loginId) {
        // Only a campaign owned by loginId can be changed. The editable fields are copied onto the
        // stored row, while id, creation date, amount raised and donor count are kept. Status is
        // recalculated because the target amount or end date may have changed.
        Optional<CrowdFunding> op = campaignRepository.findByCampaignIdAndLoginId(campaignId, loginId);
        if (op.isEmpty()) {
            throw new NoSuchElementException("Campaign record does not exist!");
        }
        CrowdFunding db = op.get();

        db.setCampaignTitle(campaign.getCampaignTitle());
        db.setCampaignCategory(campaign.getCampaignCategory());
        db.setDescription(campaign.getDescription());
        db.setCampaignAmount(campaign.getCampaignAmount());
        db.setCampaignStartDate(campaign.getCampaignStartDate());
        db.setCampaignEndDate(campaign.getCampaignEndDate());
        db.setCampaignFeaturedImage(campaign.getCampaignFeaturedImage());
        db.setLoginId(loginId);
        updateCampaignStatus(db);

        // saveAndFlush sends the change to the database right away instead of waiting for a later
        // flush.
        return campaignRepository.saveAndFlush(db);
    }

    @Override
    public boolean delete(String campaignId, String loginId) {
        // A missing campaign, or one owned by another login, raises NoSuchElementException instead
        // of returning false.
        Optional<CrowdFunding> db = campaignRepository.findByCampaignIdAndLoginId(campaignId,loginId);
        if (db.isEmpty()) {
            throw new NoSuchElementException("Campaign record does not exist!");
        }
        campaignRepository.delete(db.get());
        return true;
    }


    @Override
    @Transactional
    public boolean multipleDelete(List<String> campaignIds, String loginId) {

        // Each delete is limited to loginId, so an id owned by someone else deletes nothing; the
        // method returns true either way.
        campaignIds.forEach(id -> campaignRepository.deleteByCampaignIdAndLoginId(id, loginId));

        return true;
    }

    @Override
    public void updateCampaignStatus(CrowdFunding c) {

        // && binds tighter than ||, so the status is COMPLETED when raised is at least the target
        // (500 of 500) or when the end date has passed (100 of 500, ending yesterday); an end date
        // of today stays ACTIVE.
        if (c.getAmountRaised() != null
                && c.getCampaignAmount() != null
                && c.getAmountRaised() >= c.getCampaignAmount()
                || c.getCampaignEndDate() != null && c.getCampaignEndDate().isBefore(LocalDate.now())) {

            c.setStatus("COMPLETED");

        } else {

            c.setStatus("ACTIVE");
        }
    }

    @Override
    @Transactional
    public void updateDonation(String campaignId, Double amount) {

        // The lock keeps the row held until commit, so a second donation waits and reads the
        // updated total instead of both starting from 100.
        Optional<CrowdFunding> op =
                campaignRepository.findWithLockByCampaignId(campaignId);

        if (op.isPresent()) {

            CrowdFunding campaign = op.get();

            // A null total counts as 0, so a first donation of 25 gives 25 raised and one donor.
            double raised =
                    campaign.getAmountRaised() != null
                            ? campaign.getAmountRaised()
                            : 0.0;

            campaign.setAmountRaised(raised + amount);

            int donors = campaign.getTotalDonors() != null
                    ? campaign.getTotalDonors()
                    : 0;

            campaign.setTotalDonors(donors + 1);
            // Recalculating here changes the status to COMPLETED as soon as a donation reaches the
            // target.
            updateCampaignStatus(campaign);

            campaignRepository.save(campaign);

        } else {

            throw new RuntimeException("Campaign not found");

        }

    }
}
