/*
 * Plain data holder for one job listing, with every value stored as a String, numeric ones
 * included. Code that reads a listing fills an instance through the setters, and screens read the
 * values back through the getters. Nothing here validates, trims or converts a value, so a field
 * that was never set stays null and each reader must handle that.
 */
package valvadex.example.model;

/**
 * One job as the server lists it; each field holds the JSON value of the same name.
 */
public class Job {

    /**
     * id and jobId are separate fields and are set separately. jobDate is raw text, so any sorting
     * or formatting by date needs parsing elsewhere.
     */
    private String id, jobId, page, jobName, jobCompanyName, jobCompanyWebsite, jobDate, jobDesc;
    /**
     * jobMail and jobPhoneNumber are plain text with no format check, so a caller building a mail
     * or dial link must expect any string, including null or empty.
     */
    private String jobDesignation, jobAddress, jobImage, jobMail, jobPhoneNumber, jobQualification;
    /**
     * jobSalary, jobVacancy and jobApplyTotal are Strings even where they hold numbers, so a count
     * such as "3" must be parsed before any arithmetic. The three trailing fields hold names as
     * text.
     */
    private String jobSalary, jobSkill, jobVacancy, jobApplyTotal, subcategoryName, cityName, countryName;
    /**
     * Three separate WhatsApp fields rather than a list, so code that shows them must check each
     * one on its own for null or empty.
     */
    private String whatsappNumber1, whatsappNumber2, whatsappNumber3;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getJobId() { return jobId; }
    public void setJobId(String jobId) { this.jobId = jobId; }

    public void setPage(String page) { this.page = page; }

    public String getJobName() { return jobName; }
    public void setJobName(String jobName) { this.jobName = jobName; }

    public String getJobCompanyName() { return jobCompanyName; }
    public void setJobCompanyName(String jobCompanyName) { this.jobCompanyName = jobCompanyName; }

    public String getJobCompanyWebsite() { return jobCompanyWebsite; }
    public void setJobCompanyWebsite(String jobCompanyWebsite) { this.jobCompanyWebsite = jobCompanyWebsite; }

    public String getJobDate() { return jobDate; }
    public void setJobDate(String jobDate) { this.jobDate = jobDate; }

    public String getJobDesc() { return jobDesc; }
    public void setJobDesc(String jobDesc) { this.jobDesc = jobDesc; }

    public String getJobDesignation() { return jobDesignation; }
    public void setJobDesignation(String jobDesignation) { this.jobDesignation = jobDesignation; }

    public String getJobAddress() { return jobAddress; }
    public void setJobAddress(String jobAddress) { this.jobAddress = jobAddress; }

    public String getJobImage() { return jobImage; }
    public void setJobImage(String jobImage) { this.jobImage = jobImage; }

    public String getJobMail() { return jobMail; }
    public void setJobMail(String jobMail) { this.jobMail = jobMail; }

    public String getJobPhoneNumber() { return jobPhoneNumber; }
    public void setJobPhoneNumber(String jobPhoneNumber) { this.jobPhoneNumber = jobPhoneNumber; }

    public String getJobQualification() { return jobQualification; }
    public void setJobQualification(String jobQualification) { this.jobQualification = jobQualification; }

    public String getJobSalary() { return jobSalary; }
    public void setJobSalary(String jobSalary) { this.jobSalary = jobSalary; }

    public String getJobSkill() { return jobSkill; }
    public void setJobSkill(String jobSkill) { this.jobSkill = jobSkill; }

    public String getJobVacancy() { return jobVacancy; }
    public void setJobVacancy(String jobVacancy) { this.jobVacancy = jobVacancy; }

    public String getJobApplyTotal() { return jobApplyTotal; }
    public void setJobApplyTotal(String jobApplyTotal) { this.jobApplyTotal = jobApplyTotal; }

    public String getSubcategoryName() { return subcategoryName; }
    public void setSubcategoryName(String subcategoryName) { this.subcategoryName = subcategoryName; }

    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }

    public String getCountryName() { return countryName; }
    public void setCountryName(String countryName) { this.countryName = countryName; }

    public String getWhatsappNumber1() { return whatsappNumber1; }
    public void setWhatsappNumber1(String whatsappNumber1) { this.whatsappNumber1 = whatsappNumber1; }

    public String getWhatsappNumber2() { return whatsappNumber2; }
    public void setWhatsappNumber2(String whatsappNumber2) { this.whatsappNumber2 = whatsappNumber2; }

    public String getWhatsappNumber3() { return whatsappNumber3; }
    public void setWhatsappNumber3(String whatsappNumber3) { this.whatsappNumber3 = whatsappNumber3; }
}
