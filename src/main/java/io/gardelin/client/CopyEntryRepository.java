package io.gardelin.client;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CopyEntryRepository extends JpaRepository<CopyEntry, Long>{
}
