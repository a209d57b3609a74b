/*
 * Starts the Spring Boot application, which scans this package and below for controllers, filters
 * and repositories.
 */
package io.gardelin;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class GardeLinApp {
    public static void main(String[] args) {
        SpringApplication.run(GardeLinApp.class, args);
    }
}
