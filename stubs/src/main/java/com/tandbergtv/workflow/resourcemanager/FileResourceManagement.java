/*
 * Stand-in for the workflow platform's resource manager: reads the resource groups on each call
 * from the properties file that the system property resourcemanager.file names, e.g.
 *   group.7=transcoders
 *   resource.1=7,encoder-a,http://enc-a.example:8080/svc
 * No property or no file means no groups.
 */
package com.tandbergtv.workflow.resourcemanager;

import com.tandbergtv.workflow.resourcemanager.entities.Resource;
import com.tandbergtv.workflow.resourcemanager.entities.ResourceGroup;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class FileResourceManagement implements ResourceManagement {

    public static final String FILE_PROPERTY = "resourcemanager.file";

    private static final String GROUP_PREFIX = "group.";

    private static final String RESOURCE_PREFIX = "resource.";

    @Override
    public List<ResourceGroup> getAllResourceGroups() {
        return new ArrayList<ResourceGroup>(readGroups().values());
    }

    @Override
    public ResourceGroup getResourceGroup(Long id) {
        return readGroups().get(id);
    }

    private Map<Long, ResourceGroup> readGroups() {
        Map<Long, ResourceGroup> groups = new LinkedHashMap<Long, ResourceGroup>();
        String fileName = System.getProperty(FILE_PROPERTY);
        Path file = fileName == null ? null : Paths.get(fileName);
        if (file == null || !Files.isRegularFile(file)) {
            return groups;
        }
        final Map<String, String> entries = new LinkedHashMap<String, String>();
        Properties fileOrder = new Properties() {
            private static final long serialVersionUID = 1L;

            @Override
            public synchronized Object put(Object key, Object value) {
                return entries.put((String) key, (String) value);
            }
        };
        try (Reader reader = Files.newBufferedReader(file)) {
            fileOrder.load(reader);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read resource groups from " + file, e);
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            if (entry.getKey().startsWith(GROUP_PREFIX)) {
                groups.put(Long.valueOf(entry.getKey().substring(GROUP_PREFIX.length())), new ResourceGroup(entry.getValue()));
            }
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            if (entry.getKey().startsWith(RESOURCE_PREFIX)) {
                String[] fields = entry.getValue().split(",", 3);
                ResourceGroup group = groups.get(Long.valueOf(fields[0].trim()));
                if (group != null) {
                    Long id = Long.valueOf(entry.getKey().substring(RESOURCE_PREFIX.length()));
                    group.getResources().add(new Resource(id, fields[1].trim(), fields.length > 2 ? fields[2].trim() : null));
                }
            }
        }
        return groups;
    }
}
