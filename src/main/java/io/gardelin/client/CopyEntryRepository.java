/*
 * Spring Data repository for copy entries whose derived queries list one author's entries oldest
 * first or fetch that author's newest.
 */
package io.gardelin.client;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CopyEntryRepository extends JpaRepository<CopyEntry, Long>{
    List<CopyEntry> findByAuthorOrderByTimestampAsc(String author);
    Optional<CopyEntry> findFirstByAuthorOrderByTimestampDesc(String author);
}
