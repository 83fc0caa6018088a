package com.alvavia.lib.rest.tasks.model;

import java.util.List;

public class CredentialArgumentsData extends ArgumentsData
{
    public List<CredentialsData> credentials;
}
