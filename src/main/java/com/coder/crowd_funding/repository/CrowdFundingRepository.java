/*
 * Spring Data JPA repository for CrowdFunding rows keyed by a String id. It looks campaigns up by
 * id together with owner login, and gives a write-locked lookup for donation updates. A JPQL query
 * returns the highest id under a prefix, which is used to number new campaigns, and another query
 * finds an existing campaign with the same title, category and owner.
 */
package com.coder.crowd_funding.repository;

import com.coder.crowd_funding.model.CrowdFunding;

import jakarta.persistence.LockModeType;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Lock;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface CrowdFundingRepository extends JpaRepository<CrowdFunding, String> {
    Optional<CrowdFunding> findByCampaignIdAndLoginId(String campaignId, String loginId);

    /**
     * A pessimistic write lock holds a database row lock until the surrounding transaction ends,
     * so it only has effect when called inside a transaction, as updateDonation does.
     */
    @Lock(LockModeType.PESSIMISTIC_WRITE)
    Optional<CrowdFunding> findWithLockByCampaignId(String campaignId);


    /**
     * Ordering by length first makes "CMP/2025/1000" outrank "CMP/2025/999", which plain string
     * order would rank lower; the caller asks for a single-row page to get only the top id.
     */
    @Query("""
    SELECT c.campaignId
    FROM CrowdFunding c
    WHERE c.campaignId LIKE CONCAT(:prefix, '%')
    ORDER BY LENGTH(c.campaignId) DESC, c.campaignId DESC
    """)
    List<String> findTopCampaignByPrefix(@Param("prefix") String prefix, Pageable pageable);


    List<CrowdFunding> findAllByLoginId(String loginId);

    @Query("""
    SELECT c FROM CrowdFunding c
    WHERE c.campaignTitle = :campaignTitle
    AND c.campaignCategory = :campaignCategory
    AND c.loginId = :loginId
    """)
    Optional<CrowdFunding> checkDuplicateCampaign(@Param("campaignTitle") String campaignTitle,
                                                                                         @Param("campaignCategory") String campaignCategory,
                                                                                         @Param("loginId") String loginId);

    /**
     * Derived delete queries need an active transaction, which multipleDelete supplies.
     */
    void deleteByCampaignIdAndLoginId(String campaignId, String loginId);


}
