package com.talbemex.dms.resolver;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for ProductDetail, which is the detailed information about an object identified by the recognizers.
 *
 */
public class ProductDetail
{
    /**
     * This is an inner class, not a static one, so each instance needs an enclosing ProductDetail.
     */
    public class ProductQuantity
    {
        public String mValue;
        public String mUnit;

        public ProductQuantity(String value, String unit)
        {
            mValue = value;
            mUnit = unit;
        }

        public ProductQuantity(JSONObject response) throws JSONException
        {
            // Both Value and Unit are required; a missing one throws, and the caller then skips
            // that entry.
            mValue = response.getString("Value");
            mUnit = response.getString("Unit");
        }
    }

    /**
     * This stays false when IsCertified is absent or cannot be read as a boolean.
     */
    private boolean certified = false;
    private String brand;
    private String brandOwner;
    private String productName;
    private String subBrand;
    private String description;
    private String color;
    private String flavor;
    private String scent;
    private String size;
    private String imageUrl;

    /**
     * The list is never null; it is empty when Quantities is absent or no entry parses.
     */
    private List<ProductQuantity> quantityList = new ArrayList<ProductQuantity>();

    /**
     * Return whether the product data fields are certified.
     *
     * @return boolean true is field is certified, false otherwise
     */
    public boolean isCertified()
    {
        return certified;
    }

    /**
     * Return the brand of the product
     *
     * @return String brand of product
     */
    @Nullable
    public String getBrand()
    {
        return brand;
    }

    /**
     * Return the brand owner of the product
     *
     * @return String brand owner of product
     */
    @Nullable
    public String getBrandOwner()
    {
        return brandOwner;
    }

     /**
      * Return the Product Name
      *
      * @return String product name
      */
     @Nullable
     public String getProductName()
     {
         return productName;
     }

     /**
      * Return the SubBrand
      *
      * @return String subBrand
      */
     @Nullable
     public String getSubBrand()
     {
         return subBrand;
     }


     /**
      * Return the Description
      *
      * @return String product description
      */
     @Nullable
     public String getDescription()
     {
         return description;
     }

     /**
      * Return the Color
      *
      * @return String color
      */
     @Nullable
     public String getColor()
     {
         return color;
     }

     /**
      * Return the Flavor
      *
      * @return String flavor
      */
     @Nullable
     public String getFlavor()
     {
         return flavor;
     }

     /**
      * Return the Scent
      *
      * @return String scent
      */
     @Nullable
     public String getScent()
     {
         return scent;
     }

     /**
      * Return the Size
      *
      * @return String size
      */
     @Nullable
     public String getSize()
     {
         return size;
     }

     /**
      * Return the image url
      *
      * @return String image url
      */
     @Nullable
     public String getImageUrl()
     {
         return imageUrl;
     }


    /**
     * Return List of quantities associated with the product
     *
     * @return List of ProductQuantitities
     */
     @NonNull
     public List<ProductQuantity> getQuantityList()
     {
         return quantityList;
     }


    // ---------------------------------------------------------------------------------------------
    // constructor and parse JSON

    /**
     * Constructor for ProductDetail
     *
     * @param productJSON JSON object to use to initialize fields
     *
     * @throws ResolvedContentException
     */
    protected ProductDetail(JSONObject productJSON) throws ResolvedContentException
    {
        // A null object is the only input rejected outright. Every individual field is optional.
        if (productJSON == null)
        {
            throw new ResolvedContentException("Error parsing product data");
        }

        // read certified first; if it is not found the product is not certified
        try
        {
            certified = productJSON.getBoolean("IsCertified");
        }
        catch (JSONException e)
        {
            // is not certified
        }

        // Each field is read independently, so one missing field leaves only that getter returning
        // null.
        brand = readField(productJSON, "Brand");
        brandOwner = readField(productJSON, "BrandOwner");
        productName = readField(productJSON, "ProductName");
        subBrand = readField(productJSON, "SubBrand");
        description = readField(productJSON, "Description");
        color = readField(productJSON, "Color");
        flavor = readField(productJSON, "Flavor");
        scent = readField(productJSON, "Scent");
        size = readField(productJSON, "Size");
        imageUrl = readField(productJSON, "ImageUrl");

        JSONArray quantities;
        try
        {
            // read the array of product quantities
            quantities = productJSON.getJSONArray("Quantities");
            // Entries keep their array order. A malformed entry is dropped without discarding the
            // ones around it.
            for (int i = 0; i < quantities.length(); ++i)
            {
                ProductQuantity quantity = null;

                try
                {
                    quantity = new ProductQuantity(quantities.getJSONObject(i));
                }
                catch (JSONException e)
                {
                    // failed on this one keep going
                }

                if (quantity != null)
               {
                   quantityList.add(quantity);
               }
            }
        }
        catch (JSONException json)
        {
            // no quantities
        }
    }

    /**
     * Returns null when the field is absent or getString rejects it. The message built below is
     * never used.
     */
    private static String readField(JSONObject productJSON, String fieldName)
    {
        String fieldValue = null;
        try
        {
            fieldValue = productJSON.getString(fieldName);
        }
        catch (JSONException e)
        {
            StringBuilder error = new StringBuilder();
            error.append("Product Data field ");
            error.append(fieldName);
            error.append(" not found");
        }

        return fieldValue;
    }

}
