/*
 * Boots the crowd-funding Spring application with auto-configuration and component scanning, and
 * registers it with a service discovery client.
 */
package com.coder.crowd_funding;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;

@SpringBootApplication
@EnableDiscoveryClient
public class CrowdFundingApplication {

	public static void main(String[] args) {
		SpringApplication.run(CrowdFundingApplication.class, args);
	}

}
